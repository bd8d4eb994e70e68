/*
 * Binds remark footer fields and splits their actions between two collaborators. remarkService
 * handles data work such as saving values, lookups and downloads, while remarkListener shows
 * footers and messages on screen. The parent receives the presenter's edit mode once, at
 * construction.
 */
package com.zaldator.m18erptrdg.adapter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.zaldator.m18base.adpater.AppSettingFooterHorizontal;
import com.zaldator.m18base.custom.field.fileField.FileField;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18mobile.AppSettingView;
import com.zaldator.m18mobile.EntityModule;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.RemarksPresenter;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18mobile.SettingsApi;

import java.util.List;

public class TranRemarksAdapter extends AppSettingFooterHorizontal {

    public final AppSettingView remarkListener;
    /**
     * Required, because the constructor reads its edit mode before anything else, so a null
     * presenter fails right away.
     */
    @NonNull
    public final RemarksPresenter remarkService;

    public TranRemarksAdapter(AppSettingView remarkListener,
                              @NonNull RemarksPresenter remarkService,
                              List<AppSettingFooter> data) {
        super(data, remarkService.getEditMode());
        this.remarkListener = remarkListener;
        this.remarkService = remarkService;
    }

    @SuppressLint("checkResult")
    @Override
    public void bindFileValue(FileField fileField, long value) {
        // Same file-name binding as the task adapters: nothing happens for an unchanged id,
        // positive ids get a background name lookup with errors shown as the name, and 0 or less
        // resets to an empty file.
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
    public String getImageBaseUrl() {
        // Image URLs resolve against EntityModule's server URL rather than AppConfig's.
        return EntityModule.getServerUrl();
    }

    @Override
    public void saveHtml(AppSettingFooter item) {
        remarkListener.showPrimaryFooter(item);
    }

    @Override
    public void openSignature(AppSettingFooter item) {
        remarkListener.showFooter(item);
    }

    @Override
    public void onLookupCleared(AppSettingFooter item) {
        remarkService.clearLookup(item);
    }

    @Override
    public void downloadFile(AppSettingFooter itemSetting,long fileId) {
        // Only the file id is forwarded; the field setting itself is not passed on.
        remarkService.downloadFile(fileId);
    }

    @Override
    public void downloadImage(AppSettingFooter item, String baseUrl) {
        // Likewise, only the base URL reaches the presenter.
        remarkService.downloadImage(baseUrl);
    }

    @Override
    public void saveLookup(AppSettingFooter item) {
        remarkService.saveLookup(item);
    }

    @Override
    public void pickFile(AppSettingFooter item) {
        // File picks and image picks open different footers on the listener: secondary for files,
        // tertiary for images.
        remarkListener.showSecondaryFooter(item);
    }

    @Override
    public void pickImage(AppSettingFooter item) {
        remarkListener.showTertiaryFooter(item);
    }

    @Override
    public void onImageClicked(String value) {
        remarkListener.showMessage(value);
    }

    @Override
    public void saveFieldValue(AppSettingFooter item, Object value, CharSequence display) {
        remarkService.saveFieldValue(item, value, display);
    }
}
