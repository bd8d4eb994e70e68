/*
 * Binds the footer fields of one task's table and forwards field actions to whichever listener is
 * present, tagging each call with taskId so the receiver knows the task. listener is tried first,
 * and fallbackListener only when listener is null; with both null, value saves and lookups are
 * dropped. File names are resolved in the background when a file field changes, while image, file,
 * signature and HTML actions are ignored.
 */
package com.zaldator.m18erptrdg.adapter;

import android.annotation.SuppressLint;

import com.zaldator.m18base.adpater.AppSettingFooterHorizontal;
import com.zaldator.m18base.custom.field.fileField.FileField;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18mobile.AppConfig;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.FooterTaskView;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18mobile.SettingsApi;
import com.zaldator.m18mobile.TmsDetailContract;

import java.util.List;

public class TMSTaskTableAdapter extends AppSettingFooterHorizontal {

    /**
     * Preferred target for forwarded field actions.
     */
    public final FooterTaskView listener;
    public final TmsDetailContract fallbackListener;
    /**
     * Identifies the owning task in each forwarded call.
     */
    public final long taskId;

    public TMSTaskTableAdapter(List<AppSettingFooter> data,
                               FooterTaskView listener,
                               TmsDetailContract fallbackListener,
                               long taskId) {
        super(data);
        this.listener = listener;
        this.fallbackListener = fallbackListener;
        this.taskId = taskId;
    }

    @SuppressLint("checkResult")
    @Override
    public void bindFileValue(FileField fileField, long value) {
        // Skips work when the field already holds this file id. A positive id loads its name in
        // the background, with the subscription handed to setLoading and any error message shown
        // in place of the name; 0 or less clears the field.
        if (fileField.getFileId() != value) {
            if (value > 0) {
                SettingsApi.getFileName(value)
                        .compose(SchedulerProvider3.applySchedulers())
                        .doOnSubscribe(disposable -> fileField.setLoading(value, disposable))
                        .subscribe(name -> fileField.setFile(value, name, false), new ErrorConsumer() {
                                    @Override
                                    public void onError(Throwable throwable) {
                                        fileField.setFile(value, throwable.getMessage(), false);
                                    }
                                }
                        );
            } else {
                fileField.setFile(0, "", true);
            }
        }
    }

    @Override
    public void downloadImage(AppSettingFooter item, String baseUrl) {

    }

    @Override
    public void onImageClicked(String value) {

    }

    @Override
    public void saveFieldValue(AppSettingFooter item, Object value, CharSequence display) {
        // listener wins when both are set, so the fallback receives values only when listener is
        // null.
        if (listener != null) {
            listener.showFooterDialog(item, value, display, taskId);
        } else if (fallbackListener != null) {
            fallbackListener.showFooterWithValue(item, value, display, taskId);
        }
    }

    @Override
    public String getImageBaseUrl() {
        return AppConfig.getInstance().getServerUrl();
    }

    @Override
    public void pickFile(AppSettingFooter item) {

    }

    @Override
    public void saveHtml(AppSettingFooter item) {

    }

    @Override
    public void openSignature(AppSettingFooter item) {

    }

    @Override
    public void onLookupCleared(AppSettingFooter item) {
        listener.openFooter(item);
    }

    @Override
    public void downloadFile(AppSettingFooter hfSetting, long fileId) {

    }

    @Override
    public void pickImage(AppSettingFooter item) {

    }

    @Override
    public void onUniqueIdClicked(AppSettingFooter fieldSetting) {
        // Keeps the parent's handling and then also asks the listener for the field's history
        // within this task.
        super.onUniqueIdClicked(fieldSetting);
        if (listener != null) {
            listener.showFooterHistory(fieldSetting, taskId);
        }
    }

    @Override
    public void saveLookup(AppSettingFooter fieldSetting) {
        // Uses the same priority as saveFieldValue: the detail view on listener, otherwise the
        // fallback's showFooter.
        if (listener != null) {
            listener.showFooterDetail(fieldSetting, taskId);
        } else if (fallbackListener != null) {
            fallbackListener.showFooter(fieldSetting, taskId);
        }
    }
}
