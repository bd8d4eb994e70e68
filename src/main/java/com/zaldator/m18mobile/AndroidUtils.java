/*
 * Static helpers for Android screen and media details. One reads a content Uri's display name,
 * size, dimensions, MIME type and date added into an ImageItem through a CursorLoader. The others
 * work out a grid cell width, fetch display metrics, and read the status bar height by reflection.
 * The methods share no state and can be called in any order.
 */
package com.zaldator.m18mobile;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import androidx.loader.content.CursorLoader;

import com.lzy.imagepicker.bean.ImageItem;

import java.lang.reflect.Field;

public class AndroidUtils {

    /**
     * Column order matters: buildImageItem reads each value by its index in this array, so index 0
     * must stay the display name and index 5 the date added.
     */
    public static final String[] DISPLAY_PROJECTION = {
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    /**
     * Returns null only when context or uri is null. The query runs synchronously through
     * loadInBackground on the calling thread. If it gives no cursor or no row, the item comes back
     * holding just the Uri and default field values.
     */
    public static ImageItem buildImageItem(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        ImageItem item = new ImageItem();
        item.uri = uri;
        CursorLoader loader = new CursorLoader(context, uri, DISPLAY_PROJECTION, null, null, null);
        Cursor c = loader.loadInBackground();
        // On a fresh cursor, moveToNext lands on the first row, so only that first row is ever
        // read. The cursor is closed on every path that opened one.
        if (c == null || !c.moveToNext()) {
            if (c != null) c.close();
            return item;
        }
        String name = c.getString(c.getColumnIndexOrThrow(DISPLAY_PROJECTION[0]));
        long size = c.getLong(c.getColumnIndexOrThrow(DISPLAY_PROJECTION[1]));
        int width = c.getInt(c.getColumnIndexOrThrow(DISPLAY_PROJECTION[2]));
        int height = c.getInt(c.getColumnIndexOrThrow(DISPLAY_PROJECTION[3]));
        String mimeType = c.getString(c.getColumnIndexOrThrow(DISPLAY_PROJECTION[4]));
        long dateAdded = c.getLong(c.getColumnIndexOrThrow(DISPLAY_PROJECTION[5]));
        c.close();

        item.name = name;
        item.size = size;
        item.width = width;
        item.height = height;
        item.mimeType = mimeType;
        item.addTime = dateAdded;

        return item;
    }

    /**
     * 动态获取列宽
     * @param activity 当前调用activity
     * @return 单元格的列宽
     */
    public static int getColumnWidth(Activity activity) {
        // Columns are the screen width in pixels divided by densityDpi, floored to at least 3.
        // Example: 1080 px at 420 dpi gives 2 columns, raised to 3. With density 2.625 the spacing
        // is 5 px, so each cell is (1080 - 10) / 3 = 356 px.
        int num = 3; //每行最少多少个
        int width = activity.getResources().getDisplayMetrics().widthPixels; //获取屏幕宽度
        int columns = width / activity.getResources().getDisplayMetrics().densityDpi; //每行多少个
        if (columns < num) {
            columns = num;
        }
        int spacing = (int) (2 * activity.getResources().getDisplayMetrics().density); //每个单元格的间距
        int columnWidth = (width - spacing * (columns - 1)) / columns;  //单元格的列宽
        return columnWidth;
    }

    /**
     * 获取屏幕参数
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Reads the status_bar_height resource id as a public field of the platform's internal dimen
     * class, then converts it to pixels through the context's resources. Any exception along the
     * way is printed and the method returns -1.
     */
    public static int getStatusBarHeight(Context context){
        Class<?> c = null;

        Object obj = null;

        Field field = null;

        int x = 0;

        int statusBarHeight = -1;

        try {

            c = Class.forName("com.android.internal.R$dimen");

            obj = c.newInstance();

            field = c.getField("status_bar_height");

            x =Integer.parseInt(field.get(obj).toString());

            statusBarHeight = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e) {

            e.printStackTrace();

        }
        return statusBarHeight;
    }
}
