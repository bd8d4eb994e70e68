package com.zaldator.m18mobile;

import java.io.File;

/**
 * Listener that does nothing.
 */
public class NoOpDownloadListener implements DownloadListener {

    @Override
    public void onCancel(DownloadTask task) {
        // Do nothing
    }

    @Override
    public void onDownloadResult(DownloadTask task, DownloadListener.Result result) {
        // Do nothing
    }

    /**
     * Returns null, so callers get no target file from this listener.
     */
    @Override
    public File getFile(DownloadTask task) {
        // Nothing provided
        return null;
    }
}
