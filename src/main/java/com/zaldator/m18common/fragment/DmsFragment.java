/*
 * Loads the user's documents once, when the view is built, and shows their titles. A tap opens a
 * file screen for that document. The document is passed in the arguments under "dmsData", and its
 * presenter restores it from them.
 */
package com.zaldator.m18common.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18common.R;
import com.zaldator.m18common.model.DMSData;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.DmsApi;
import com.zaldator.m18mobile.DmsFilePresenter;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.SchedulerProvider3;

/** The user's documents; a tap opens the document's page. */
public class DmsFragment extends M18FragmentBase {

  @Override
  public int getLayoutId() {
    return R.layout.m18common_fragment_dms;
  }

  @Override
  public BaseView2 getPresenter() {
    return null;
  }

  @SuppressLint("CheckResult")
  @Override
  public void initViews() {
    requireView().findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    ((TextView) requireView().findViewById(R.id.tv_title)).setText(R.string.m18common_name_dms);
    RecyclerView list = requireView().findViewById(R.id.rv_field);
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    // Rows reuse the one-line action layout and show each document's title.
    BaseQuickAdapter<DMSData, BaseViewHolder> adapter = new BaseQuickAdapter<DMSData, BaseViewHolder>(R.layout.m18common_item_action) {
      @Override
      protected void convert(BaseViewHolder helper, DMSData item) {
        helper.setText(R.id.tv_action, item.getTitle());
      }
    };
    adapter.bindToRecyclerView(list);
    adapter.setOnItemClickListener((a, view, position) -> {
      DmsFileFragment file = new DmsFileFragment();
      Bundle arguments = new Bundle();
      // The document goes in the arguments as a Parcelable, so the file screen can rebuild it
      // after being recreated.
      arguments.putParcelable("dmsData", adapter.getItem(position));
      file.setArguments(arguments);
      file.setPresenter(new DmsFilePresenter(file));
      startSiblingFragment(file);
    });
    // The subscription is not kept. The lifecycle transformer ties it to this fragment, and the
    // schedulers put setNewData on the thread the scheduler provider chooses. Failures show their
    // message in a snackbar, and the list then stays empty.
    DmsApi.list()
        .compose(getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(adapter::setNewData, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            showSnackBar(throwable.getMessage());
          }
        });
  }
}
