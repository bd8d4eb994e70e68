/*
 * Decides how a DmsFileView opens a document-management file from its DMSData: open a cached copy,
 * ask for a password, or download first. Cached files live under an id-based name and are copied
 * or saved under a title-based name, so getFileName and getTitleWithExt feed every FileOpener call
 * here. Downloads run through an Rx chain bound to the view's lifecycle, with a progress dialog
 * shown while they run.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18common.R;
import com.zaldator.m18common.model.DMSData;

import java.io.File;

import io.reactivex.disposables.Disposable;

public class DmsFilePresenter implements DmsFileContract {
    public DmsFileView view;
    public DMSData dmsData;

    public DmsFilePresenter(DmsFileView view) {
        this.view = view;
    }

    @Override
    public DMSData getDmsData() {
        return dmsData;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dmsData = savedInstanceState.getParcelable("dmsData");
        }
    }

    /**
     * Builds the cache name from id and extension, adding a dot only when the extension lacks one.
     * Id "42" with "pdf" or ".pdf" gives "42.pdf", and an empty extension gives "42".
     */
    public String getFileName() {
        if (dmsData != null) {
            if (TextUtils.isEmpty(dmsData.getExtension())) {
                return dmsData.getId();
            } else {
                if (dmsData.getExtension().startsWith(".")) {
                    return dmsData.getId() + dmsData.getExtension();
                } else {
                    return dmsData.getId() + "." + dmsData.getExtension();
                }
            }
        }
        return "";
    }

    @Override
    public void openFile() {
        // A cached copy under the id-based name is copied to the title-based name, and that copy
        // is the one opened.
        if (FileOpener.exists(view.getContext(), getFileName())) {
            FileOpener.copyFile(view.getContext(), getFileName(), getTitleWithExt());
            FileOpener.open(view.getContext(), FileOpener.getFileByTitle(view.getContext(), getTitleWithExt()));
        } else if (needsPassword()) {
            view.showPasswordDialog();
        } else {
            downloadWithPassword("");
        }
    }

    /**
     * Example: title "Report" with extension "pdf" gives "Report.pdf". "Report.pdf" stays
     * unchanged, while "pdf notes" gives "pdf notes.pdf". An empty title gives "".
     */
    public String getTitleWithExt() {
        if (dmsData != null) {
            if (TextUtils.isEmpty(dmsData.getTitle())) {
                return "";
            } else {
                if (TextUtils.isEmpty(dmsData.getExtension())) {
                    return dmsData.getTitle();
                } else {
                    if (!dmsData.getTitle().endsWith(dmsData.getExtension())) {
                        if (dmsData.getExtension().startsWith(".")) {
                            return dmsData.getTitle() + dmsData.getExtension();
                        } else {
                            return dmsData.getTitle() + "." + dmsData.getExtension();
                        }
                    } else {
                        return dmsData.getTitle();
                    }
                }
            }
        }

        return "";
    }

    public boolean needsPassword() {
        // Only the string "true", in any letter case, counts; null or any other text means no
        // password.
        return dmsData != null && "true".equalsIgnoreCase(dmsData.getNeedPassword());
    }

    @Override
    public void checkPasswordAndOpen() {
        if (needsPassword()) {
            view.showPasswordDialog();
        } else {
            downloadWithPassword("");
        }
    }

    @SuppressLint("checkResult")
    @Override
    public void downloadWithPassword(String password) {
        // Requires dmsData to be set, since its id is read for the fetch. When the file is already
        // cached, no request is made and the cached file is saved under its title straight away.
        if (!FileOpener.exists(view.getContext(), getFileName())) {
            DmsApi.fetchFile(dmsData.getId(), password)
                    .map(this::downloadFile)
                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .doOnSubscribe(this::showProgress)
                    .doOnNext(this::onDownloadSuccess)
                    .doOnError(this::onDownloadError)
                    .doOnTerminate(() -> view.hideLoadingDialog())
                    .subscribe(this::onFileDownloaded, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) {
                            // On failure the error message goes to a snack bar, and opening stays
                            // switched off until a later download succeeds.
                            DmsFilePresenter.this.view.showSnackBar(throwable.getMessage());
                            DmsFilePresenter.this.view.setOpenEnabled(false);
                        }
                    });
        } else {
            saveDownloadedFile(FileOpener.getDownloadedFile(view.getContext(), getFileName()));

        }
    }

    private File downloadFile(JSONObject apiPayload) throws Exception {

        // Reads downloadUrl from the fetched payload and downloads into the id-based name; an
        // exception thrown here becomes the chain's error.
        return FileDownloader.download(view.getContext(), apiPayload.getString("downloadUrl"), getFileName());
    }

    private void showProgress(Disposable subscriptionHandle) throws Exception {
        view.showLoadingDialog(
                view.getString(R.string.m18base_downloading),
                subscriptionHandle);
    }

    private void onDownloadSuccess(File tempFile) throws Exception {
        view.hideLoadingDialog();
    }

    private void onDownloadError(Throwable throwable) throws Exception {
        view.hideLoadingDialog();
    }

    private void onFileDownloaded(File tempFile) throws Exception {
        view.setOpenEnabled(true);
        saveDownloadedFile(tempFile);
    }

    public final void saveDownloadedFile(File tempFile) {
        // Skips a null, missing or directory file, so nothing is saved when no usable file exists.
        if (tempFile != null && tempFile.exists() && !tempFile.isDirectory()) {
            FileOpener.saveFile(view.getContext(), tempFile, getTitleWithExt(), getFileName());
        }
    }

    @Override
    public boolean isFileDownloaded() {
        return FileOpener.exists(view.getContext(), getFileName());
    }
}
