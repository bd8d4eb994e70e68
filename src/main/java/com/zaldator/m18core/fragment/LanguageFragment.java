/*
 * Lists the languages that LanguagePresenter supplies as radio buttons and reports a tap to it.
 * The presenter answers through onLanguageChanged, which restarts the home screen.
 */
package com.zaldator.m18core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zaldator.m18base.base.BaseFragment;
import com.zaldator.m18core.R;
import com.zaldator.m18core.bean.Language;
import com.zaldator.m18mobile.LanguagePresenter;
import com.zaldator.m18mobile.LanguageView;

/** The four languages, the current one checked; choosing another sets the app to it. */
public class LanguageFragment extends BaseFragment implements LanguageView {
  private LanguagePresenter presenter;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Made in onCreate, before onCreateView reads its languages. requireContext is valid here
    // because the fragment is attached.
    presenter = new LanguagePresenter(this, requireContext());
    presenter.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.m18core_fragment_language, container, false);
    RadioGroup group = view.findViewById(R.id.rg_language);
    for (Language language : presenter.getLanguages()) {
      // Builds one button per language, in code and in the presenter's order, checked when it is
      // the current language. A tap goes to the presenter whatever the button's state.
      RadioButton button = new RadioButton(requireContext());
      button.setText(language.getName());
      button.setChecked(language.isCheck());
      button.setOnClickListener(v -> presenter.onLanguageSelected(language));
      group.addView(button);
    }
    return view;
  }

  /** Home opens anew, in place of every screen, so that all texts follow the language. */
  @Override
  public void onLanguageChanged() {
    // CLEAR_TASK only takes effect together with NEW_TASK; the pair removes every activity of the
    // task before home starts.
    ARouter.getInstance().build("/m18core/HomeActivity")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
        .navigation(context);
  }
}
