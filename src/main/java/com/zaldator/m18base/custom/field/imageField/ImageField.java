/*
 * Holds a server image as a code string, with "" meaning no image, and baseUrl kept beside it.
 * Taps on the code go to the click listener, long presses to the download listener, and both are
 * ignored while the code is empty. The add and clear icons are made by action; setImageValue and
 * the clear tap both run setEditable, which shows add when editable and clear only when editable
 * with a code present.
 */
package com.zaldator.m18base.custom.field.imageField;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldator.m18base.R;
import com.zaldator.m18base.custom.field.BaseField;

/**
 * An image kept on the server under a code. The field shows the code; a tap on it opens the
 * image, a long press downloads it, the add icon asks for a new one and the clear icon empties
 * the field. Only an editable field adds or clears.
 */
public class ImageField extends BaseField {
    public final TextView tvContent;
    public final ImageView ivAdd;
    public final ImageView ivClear;
    /**
     * Never null: setImageValue turns null into "", so the isEmpty checks are enough.
     */
    public String value = "";
    /**
     * Kept so a clear can pass the same base URL back to setImageValue.
     */
    public String baseUrl;
    public OnSelectImageListener onSelectImageListener;
    public OnDownloadImageListener onDownloadImageListener;
    public OnClearImageListener onClearImageListener;
    public OnClickImageListener onClickImageListener;

    public interface OnSelectImageListener {
        void onSelect();
    }

    public interface OnDownloadImageListener {
        void onDownload(String value);
    }

    public interface OnClearImageListener {
        void onClear();
    }

    public interface OnClickImageListener {
        void onClickImage(String image);
    }

    public ImageField(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvContent = new TextView(context);
        addContent(tvContent);
        ivAdd = action(R.drawable.m18base_ic_action_add, "add");
        ivClear = action(R.drawable.m18base_ic_clear, "clear");
        tvContent.setOnClickListener(v -> {
            if (!value.isEmpty() && onClickImageListener != null) {
                onClickImageListener.onClickImage(value);
            }
        });
        tvContent.setOnLongClickListener(v -> {
            if (!value.isEmpty() && onDownloadImageListener != null) {
                onDownloadImageListener.onDownload(value);
            }
            // Returning true consumes the long press, so the same touch does not also fire the
            // click listener.
            return true;
        });
        ivAdd.setOnClickListener(v -> {
            if (onSelectImageListener != null) {
                onSelectImageListener.onSelect();
            }
        });
        ivClear.setOnClickListener(v -> {
            // Only the code is cleared; baseUrl is passed back unchanged.
            setImageValue("", baseUrl);
            if (onClearImageListener != null) {
                onClearImageListener.onClear();
            }
        });
    }

    /**
     * Builds an icon with the drawable and content description, adds it after the content at its
     * natural size, and returns it for wiring.
     */
    private ImageView action(int drawable, String description) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(drawable);
        view.setContentDescription(description);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setOnSelectImageListener(OnSelectImageListener onSelectImageListener) {
        this.onSelectImageListener = onSelectImageListener;
    }

    public void setOnDownloadImageListener(OnDownloadImageListener onDownloadImageListener) {
        this.onDownloadImageListener = onDownloadImageListener;
    }

    public void setOnClearImageListener(OnClearImageListener onClearImageListener) {
        this.onClearImageListener = onClearImageListener;
    }

    public void setOnClickImageListener(OnClickImageListener onClickImageListener) {
        this.onClickImageListener = onClickImageListener;
    }

    public void setImageValue(String value, String baseUrl) {
        // null becomes "", so a null image reads as no image.
        this.value = value == null ? "" : value;
        this.baseUrl = baseUrl;
        tvContent.setText(this.value);
        // Reapplies the current editability so the clear icon follows the new code.
        setEditable(isEditable());
    }

    @Override
    protected void setEditable(boolean editable) {
        ivAdd.setVisibility(editable ? VISIBLE : GONE);
        // Example: editable with value "" shows add and hides clear; editable with "IMG1" shows
        // both.
        ivClear.setVisibility(editable && !value.isEmpty() ? VISIBLE : GONE);
    }

    @Override
    public CharSequence getText() {
        return tvContent.getText();
    }
}
