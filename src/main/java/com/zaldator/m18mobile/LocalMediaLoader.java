/*
 * Deprecated callback contract for loading local media. Each method takes a Context and reports
 * through its listener: paged media for a bucket, the folder list, and folder covers.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

@Deprecated
public interface LocalMediaLoader {
    /**
     * 加载图片资源
     */
    void loadMedia(Context context, long bucketId, int mimeType, int pageIndex, int pageSize, MediaListener<LocalMedia> loadMediaListener);
    /**
     * 加载图片专辑
     */
    void loadFolders(Context context, MediaFolderListener<LocalMediaFolder> loadMediaFolderListener);

    /**
     * 加载文件夹封面
     */
    void loadFolderCovers(Context context, FolderCoverListener<LocalMediaFolder> loadCovertListener);
    /**
     * Unlike loadMedia, this takes no mimeType, only bucket, page and page size.
     */
    void loadMediaPage(Context context, long bucketId, int page, int pageSize, MediaListener<LocalMedia> loadMediaListener);
}
