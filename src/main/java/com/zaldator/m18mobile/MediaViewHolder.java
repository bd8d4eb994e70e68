/*
 * Sets up and binds one media grid cell. The constructor reads the current ThemeStyle once and
 * applies its editor icon, layout rules and tag styling to the cell's views. bind then shows or
 * hides the editor icon for each item and picks a GIF, WebP or long-image tag, or none.
 */
package com.zaldator.m18mobile;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.R;
import com.luck.picture.lib.entity.LocalMedia;

public class MediaViewHolder extends BaseViewHolder2 {

    public final TextView tagView;
    public final ImageView editorView;

    public MediaViewHolder(View itemView, AdapterListener adapterListener) {
        super(itemView, adapterListener);
        tagView = itemView.findViewById(R.id.tv_media_tag);
        editorView = itemView.findViewById(R.id.ivEditor);
        // The style comes from the shared PictureConfigHolder instance and is read once, when the
        // holder is built.
        ThemeStyle selectMainStyle = PictureConfigHolder.instance.getThemeStyle();
        int resId = selectMainStyle.getEditorIconRes();
        // Each style override is applied only when ResourceChecker accepts the value; otherwise
        // the layout's own setting stays.
        if (ResourceChecker.isValidResId(resId)) {
            editorView.setImageResource(resId);
        }
        int[] ruleEditor = selectMainStyle.getEditorRules();
        if (ResourceChecker.isValidRules(ruleEditor)) {
            // The default ALIGN_PARENT_BOTTOM rule is removed before the custom rules are added,
            // so the two do not combine. This is skipped entirely when the icon's parent is not a
            // RelativeLayout.
            if (editorView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) editorView.getLayoutParams())
                        .removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                for (int rule : ruleEditor) {
                    ((RelativeLayout.LayoutParams) editorView.getLayoutParams()).addRule(rule);
                }
            }
        }
        int[] ruleTags = selectMainStyle.getTagRules();
        if (ResourceChecker.isValidRules(ruleTags)) {
            // The tag drops both of its default anchors, end and bottom, before the custom rules
            // go in.
            if (tagView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) tagView.getLayoutParams())
                        .removeRule(RelativeLayout.ALIGN_PARENT_END);
                ((RelativeLayout.LayoutParams) tagView.getLayoutParams())
                        .removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                for (int rule : ruleTags) {
                    ((RelativeLayout.LayoutParams) tagView.getLayoutParams()).addRule(rule);
                }
            }
        }
        int bgResId = selectMainStyle.getTagBackgroundRes();
        if (ResourceChecker.isValidResId(bgResId)) {
            tagView.setBackgroundResource(bgResId);
        }
        int tagTextSize = selectMainStyle.getTagTextSize();
        if (ResourceChecker.isValidTextSize(tagTextSize)) {
            tagView.setTextSize(tagTextSize);
        }
        int imageTextColor = selectMainStyle.getTagTextColor();
        if (ResourceChecker.isValidResId(imageTextColor)) {
            tagView.setTextColor(imageTextColor);
        }
    }

    @Override
    public void bind(LocalMedia media, int position) {
        super.bind(media, position);
        // The editor icon is shown only when both E() and D() return true.
        if (media.E() && media.D()) {
            editorView.setVisibility(View.VISIBLE);
        } else {
            editorView.setVisibility(View.GONE);
        }
        // The tag is made visible first because holders are reused and an earlier item may have
        // hidden it; the final branch hides it again when no tag applies.
        tagView.setVisibility(View.VISIBLE);
        // The order decides the tag: GIF is checked first, then WebP, then the long-image test on
        // A() and o(). An item matching none of them shows no tag.
        if (MediaTypeUtils.isGif(media.q())) {
            tagView.setText(context.getString(R.string.ps_gif_tag));
        } else if (MediaTypeUtils.isWebp(media.q())) {
            tagView.setText(context.getString(R.string.ps_webp_tag));
        } else if (ImageShapeUtils.isLongChart(media.A(), media.o())){
            tagView.setText(context.getString(R.string.ps_long_chart));
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

}
