/*
 * Shows a color palette and hands the picked color string to a registered listener, then removes
 * itself from its fragment manager. The back icon and onBackPressed close it the same way without
 * reporting a color.
 */
package com.zaldator.m18base.custom.richEditor;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldator.m18base.R;
import com.zaldator.m18base.R2;
import com.zaldator.m18base.base.BaseFragment;
import com.zaldator.m18base.custom.richEditor.widget.ColorPaletteView;

public class FontColorFragment extends BaseFragment {

    @BindView(R2.id.cpv_color)
    public ColorPaletteView cpvColor;

    public ColorPaletteView.ColorChangeListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.m18base_fragment_font_color;
    }

    @Override
    public void onViewCreated(View view) {
        // Every palette pick goes through notifyColorSelected, so the listener check and the close
        // always happen together.
        cpvColor.setOnColorChangeListener(this::notifyColorSelected);
    }

    @OnClick(R2.id.iv_back)
    public void onBackClick() {
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    private void notifyColorSelected(final String color) {
        // With no listener set, a pick is ignored and the fragment stays open.
        if (listener != null) {
            listener.onColorChanged(color);
            onBackClick();
        }
    }

    @Override
    public boolean onBackPressed() {
        onBackClick();
        // Returning true marks the back press as handled here.
        return true;
    }

    public void setOnColorChangeListener(ColorPaletteView.ColorChangeListener listener){
        this.listener = listener;
    }

}
