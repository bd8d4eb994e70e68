/*
 * Queries the device's external image store through a LoaderManager and groups the results into
 * folders for an image picker. The constructor starts loader 0 for every image, or loader 1 when a
 * path is given. onCreateLoader builds the matching CursorLoader. onLoadFinished turns the cursor
 * into ImageItem and ImageFolder objects, saves the folder list to the PickerSession singleton and
 * hands it to the listener. The folders list is shared state that is rebuilt on each delivered
 * cursor.
 */
package com.zaldator.m18mobile;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.lzy.imagepicker.R;
import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Column order matters, because later code reads each column by its index in this array: index
     * 1 is the file path and index 6 is the add time used for sorting.
     */
    public final String[] PROJECTION = new String[]{"_display_name", "_data", "_size", "width", "height", "mime_type", "date_added", "_id"};
    public FragmentActivity activity;
    public ArrayList<ImageFolder> folders = new ArrayList();
    public ImagePickerLoader.OnImagesLoadedListener listener;

    public ImagePickerLoader(FragmentActivity activity, String path, ImagePickerLoader.OnImagesLoadedListener loadedListener) {
        this.activity = activity;
        this.listener = loadedListener;
        LoaderManager loaderManager = LoaderManager.getInstance(activity);
        // A null path selects the unfiltered query; otherwise the path travels to onCreateLoader
        // in the bundle under "path".
        if (path == null) {
            loaderManager.initLoader(0, null, this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            loaderManager.initLoader(1, bundle, this);
        }

    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor leaves the folders untouched and the listener is not called.
        // moveToNext only serves as a probe, so moveToPrevious rewinds to before the first row and
        // the loop below still reads row 0.
        if (data != null && data.moveToNext()) {
            data.moveToPrevious();
            this.folders.clear();
            Log.e("Image Finish", "Finish ");
            ArrayList<ImageItem> allImages = new ArrayList();

            while(data.moveToNext()) {
                String imageName = data.getString(data.getColumnIndexOrThrow(this.PROJECTION[0]));
                String imagePath = data.getString(data.getColumnIndexOrThrow(this.PROJECTION[1]));
                File file = new File(imagePath);
                // Rows whose file is missing or empty on disk are skipped, so they appear in no
                // folder and not in the all-images list.
                if (file.exists() && file.length() > 0L) {
                    long imageSize = data.getLong(data.getColumnIndexOrThrow(this.PROJECTION[2]));
                    int imageWidth = data.getInt(data.getColumnIndexOrThrow(this.PROJECTION[3]));
                    int imageHeight = data.getInt(data.getColumnIndexOrThrow(this.PROJECTION[4]));
                    String imageMimeType = data.getString(data.getColumnIndexOrThrow(this.PROJECTION[5]));
                    long imageAddTime = data.getLong(data.getColumnIndexOrThrow(this.PROJECTION[6]));
                    long id = data.getLong(data.getColumnIndexOrThrow(this.PROJECTION[7]));
                    // The item keeps a content URI built from the row id rather than the raw path.
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    ImageItem imageItem = new ImageItem();
                    imageItem.a = imageName;
                    imageItem.c = imageUri;
                    imageItem.d = imageSize;
                    imageItem.e = imageWidth;
                    imageItem.f = imageHeight;
                    imageItem.g = imageMimeType;
                    imageItem.h = imageAddTime;
                    allImages.add(imageItem);
                    File imageFile = new File(imagePath);
                    File imageParentFile = imageFile.getParentFile();
                    if (imageParentFile != null) {
                        ImageFolder imageFolder = new ImageFolder();
                        imageFolder.a = imageParentFile.getName();
                        imageFolder.b = imageParentFile.getAbsolutePath();
                        // Grouping is by parent directory and relies on ImageFolder equality
                        // through contains and indexOf. The first image seen in a folder becomes
                        // its c value; with rows sorted newest first, that is the folder's newest
                        // image.
                        if (!this.folders.contains(imageFolder)) {
                            ArrayList<ImageItem> imageList = new ArrayList();
                            imageList.add(imageItem);
                            imageFolder.c = imageItem;
                            imageFolder.d = imageList;
                            this.folders.add(imageFolder);
                        } else {
                            ArrayList<ImageItem> imageList = this.folders.get(this.folders.indexOf(imageFolder)).d;
                            imageList.add(imageItem);
                        }
                    }
                }
            }

            // The all-images entry is placed first, named from the ip_all_images string with path
            // "/". It is added only when at least one row survived the file check.
            if (data.getCount() > 0 && allImages.size() > 0) {
                ImageFolder allImagesFolder = new ImageFolder();
                String rootDir = this.activity.getResources().getString(R.string.ip_all_images);
                allImagesFolder.a = rootDir;
                allImagesFolder.b = "/";
                allImagesFolder.c = allImages.get(0);
                allImagesFolder.d = allImages;
                this.folders.add(0, allImagesFolder);
            }

            PickerSession.getInstance().setImageFolders(this.folders);
            this.listener.onImagesLoaded(this.folders);
        }

    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        // Both queries sort by date_added descending. An id other than 0 or 1 leaves the loader
        // null.
        if (id == 0) {
            cursorLoader = new CursorLoader(this.activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.PROJECTION, (String)null, (String[])null, this.PROJECTION[6] + " DESC");
        }

        if (id == 1) {
            String path = args.getString("path");
            // The path is passed as a bound argument, not spliced into the SQL.
            cursorLoader = new CursorLoader(this.activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.PROJECTION, this.PROJECTION[1] + " like ?", new String[]{"%" + path + "%"}, this.PROJECTION[6] + " DESC");
        }

        return cursorLoader;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // This only logs a line; the folders and the listener are left as they are.
        System.out.println("--------");
    }

    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<ImageFolder> folders);
    }
}
