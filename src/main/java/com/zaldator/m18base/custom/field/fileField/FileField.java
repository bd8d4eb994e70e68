/*
 * Holds a server file as an id and a name, with fileId 0 meaning no file. An owner that looks up
 * the name calls setLoading, which shows a loading text and cancels any earlier lookup, then calls
 * setFile with the result. setFile and a tap on the clear icon both go through setEditable, which
 * shows the add icon only when editable and the clear icon only when a file is also held. The
 * download, select and clear listeners are optional; a missing one makes its tap do nothing.
 */
package com.zaldator.m18base.custom.field.fileField;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.m18base.R;
import com.zaldator.m18base.custom.field.BaseField;

import io.reactivex.disposables.Disposable;

/**
 * A file kept on the server under an id. The field shows the file's name, which its owner looks
 * up (setLoading while it does, setFile when done); a tap on the name downloads the file, the
 * add icon asks for a new file and the clear icon empties the field.
 */
public class FileField extends BaseField {
    public final TextView tvContent;
    public final ImageView ivAdd;
    public final ImageView ivClear;
    /**
     * 0 means empty; the download tap and the clear icon both test it.
     */
    public long fileId;
    public String fileName = "";
    /**
     * The running name lookup, kept so the next setLoading can dispose of it.
     */
    public Disposable loading;
    public OnSelectFileListener onSelectFileListener;
    public OnDownloadFileListener onDownloadFileListener;
    public OnClearFileListener onClearFileListener;

    public interface OnSelectFileListener {
        void onSelect();
    }

    public interface OnDownloadFileListener {
        void onDownload(long id, String fileName);
    }

    public interface OnClearFileListener {
        void onClear();
    }

    public FileField(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvContent = new TextView(context);
        addContent(tvContent);
        ivAdd = new ImageView(context);
        ivAdd.setImageResource(R.drawable.m18base_ic_action_add);
        addView(ivAdd);
        ivClear = new ImageView(context);
        ivClear.setImageResource(R.drawable.m18base_ic_clear);
        addView(ivClear);
        tvContent.setOnClickListener(v -> {
            // With no file the name shows nothing to download, so the tap is ignored.
            if (fileId != 0 && onDownloadFileListener != null) {
                onDownloadFileListener.onDownload(fileId, fileName);
            }
        });
        ivAdd.setOnClickListener(v -> {
            if (onSelectFileListener != null) {
                onSelectFileListener.onSelect();
            }
        });
        ivClear.setOnClickListener(v -> {
            // The field is emptied before onClear runs, so the listener sees fileId already 0.
            setFile(0, "", true);
            if (onClearFileListener != null) {
                onClearFileListener.onClear();
            }
        });
    }

    public void setOnSelectFileListener(OnSelectFileListener onSelectFileListener) {
        this.onSelectFileListener = onSelectFileListener;
    }

    public void setOnDownloadFileListener(OnDownloadFileListener onDownloadFileListener) {
        this.onDownloadFileListener = onDownloadFileListener;
    }

    public void setOnClearFileListener(OnClearFileListener onClearFileListener) {
        this.onClearFileListener = onClearFileListener;
    }

    public long getFileId() {
        return fileId;
    }

    /** Shows the name under the id; a lookup still running for an earlier file is dropped. */
    public void setLoading(long id, Disposable loading) {
        // Only the previous lookup is disposed; the new one passed in is stored and left running.
        if (this.loading != null) {
            this.loading.dispose();
        }
        this.loading = loading;
        fileId = id;
        // The loading text stays until setFile writes the name; fileId already holds the new id.
        tvContent.setText(R.string.m18base_loading);
    }

    /** empty: the field holds no file. */
    public void setFile(long id, String fileName, boolean empty) {
        // With empty true the id is dropped whatever was passed, so setFile(5, "a", true) still
        // leaves fileId 0.
        fileId = empty ? 0 : id;
        // null becomes "", so fileName and the download callback never see null.
        this.fileName = fileName == null ? "" : fileName;
        tvContent.setText(this.fileName);
        // Recomputes the icons from the current editability, since the clear icon depends on the
        // fileId just set.
        setEditable(isEditable());
    }

    @Override
    protected void setEditable(boolean editable) {
        ivAdd.setVisibility(editable ? VISIBLE : GONE);
        // Example: editable with fileId 0 shows add and hides clear; not editable hides both.
        ivClear.setVisibility(editable && fileId != 0 ? VISIBLE : GONE);
    }

    @Override
    public CharSequence getText() {
        return tvContent.getText();
    }
}
