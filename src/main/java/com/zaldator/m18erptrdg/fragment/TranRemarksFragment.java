/*
 * Shows a transaction's remark footers in a list and handles three ways to fill them: rich-text
 * HTML editing, attaching any file through the system chooser, and uploading picked images.
 * initRecycler builds the adapter and must run before showProgress, which loads the presenter's
 * footers into it. The showXxxFooter callbacks start pickers, and the picked field name is kept in
 * currentFieldName until onActivityResult uploads the result. File access needs a runtime
 * permission check first. A denied permission is requested, and onRequestPermissionsResult reopens
 * the chooser only when every requested permission comes back granted.
 */
package com.zaldator.m18erptrdg.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.imagepicker.bean.ImageItem;
import com.kwondo.scopestorage.core.bean.Content;
import com.zaldator.m18base.custom.richEditor.RichEditorActivity;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.R2;
import com.zaldator.m18erptrdg.adapter.TranRemarksAdapter;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.AppSettingPresenter;
import com.zaldator.m18mobile.AppSettingView;
import com.zaldator.m18mobile.PictureImageLoader;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18base.base.BaseFragment;
import com.zaldator.m18mobile.StatusCodes;
import com.zaldator.m18mobile.RichEditorResultEvent;
import com.zaldator.m18mobile.PictureHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the presenter through getPresenter, which every presenter call here goes
 * through.
 */
public abstract class TranRemarksFragment extends BaseFragment implements AppSettingView {

    /**
     * Set by TranRemarksFragment_ViewBinding from the view with id rv_remarks.
     */
    @BindView(R2.id.rv_remarks)
    public RecyclerView rvRemarks;

    /**
     * Null until initRecycler runs, so showProgress, showQuaternaryFooter and onDestroy all depend
     * on initRecycler having been called.
     */
    public TranRemarksAdapter adapter;

    /**
     * Written by showSecondaryFooter and showTertiaryFooter and read back in onActivityResult,
     * because the picker result does not carry the field it was opened for.
     */
    public String currentFieldName;

    @Override
    public int getLayoutId() {
        return R.layout.m18erptrdg_fragment_tran_remarks;
    }

    @Override
    public void showProgress() {
        // Replaces the whole list with the presenter's current footers rather than appending to
        // it.
        List<AppSettingFooter> appSettingFooters = getPresenter().getFooters();
        adapter.setNewData(appSettingFooters);
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        rvRemarks.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(requireActivity(), LinearLayoutManager.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.m18erptrdg_decoration_field);
        itemDecoration.setDrawable(drawable);
        rvRemarks.addItemDecoration(itemDecoration);

        // The adapter starts with null data and is filled later by showProgress.
        adapter = new TranRemarksAdapter(this, getPresenter(), null);
        adapter.bindToRecyclerView(rvRemarks);
        // With nested scrolling disabled, an enclosing scroll container does the scrolling.
        rvRemarks.setNestedScrollingEnabled(false);
        // Turning off change animations means refreshItem updates a row in place instead of
        // cross-fading it.
        if (rvRemarks.getItemAnimator() != null)
            ((SimpleItemAnimator) rvRemarks.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void showPrimaryFooter(AppSettingFooter footer) {
        // Opens the rich editor for one footer, with the field name as the key and the label as
        // the title.
        Intent intent = new Intent(requireContext().getApplicationContext(), RichEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fieldName", footer.getFieldName());
        bundle.putString("title", footer.getFieldLabel());
        // Existing HTML is passed only when non-empty, so a blank description opens an empty
        // editor.
        if (!TextUtils.isEmpty(footer.getdDesc())) {
            bundle.putString("html", footer.getdDesc());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showSecondaryFooter(AppSettingFooter footer) {
        // Remembered so that the request-30 branch of onActivityResult knows which field to attach
        // the file to.
        currentFieldName = footer.getFieldName();
        // On API 33 and above the three READ_MEDIA permissions are needed. Below that,
        // READ_EXTERNAL_STORAGE is needed, and WRITE_EXTERNAL_STORAGE as well below API 30. On API
        // 29, for example, both storage permissions must be granted before the chooser opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                // Request code 30 routes the picked Uri to the file-upload branch of
                // onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 30);
            } else {
                String[] str = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO};
                // Request code 100000 is matched in onRequestPermissionsResult, which opens the
                // same chooser once access is granted.
                requestPermissions(str, 100000);
            }
        } else {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 30);
            } else {
                String[] str = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(str, 100000);
            }
        }
    }

    /**
     * Returns a MediaStore image Uri for a file path. If the path is already indexed it uses that
     * row's id, and otherwise it inserts a new row.
     */
    public static Uri queryImageUri(Context context, String fileAbsolutePath) {
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{fileAbsolutePath}, null);

        // The DATA column is matched exactly, so a row with id 42 gives EXTERNAL_CONTENT_URI
        // followed by "/42".
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before returning.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Not yet in the media store: register the file to obtain a content Uri
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, fileAbsolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    @Override
    public void showTertiaryFooter(AppSettingFooter footer) {
        // Remembered for the request-26 branch of onActivityResult.
        currentFieldName = footer.getFieldName();
        PictureHelper.withFragment(this)
                .newSelector(StatusCodes.getStatusOne())
                .imageEngine(PictureImageLoader.getInstance())
                .forResult(26);
    }

    @Override
    public void showQuaternaryFooter(AppSettingFooter footer) {
        // Redraws only this footer's row.
        adapter.refreshItem(footer);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Image uploads need both a result Intent and a field name set earlier by
        // showTertiaryFooter. Without a field name, the result is ignored.
        if (requestCode == 26 && data != null && currentFieldName != null) {
            List<LocalMedia> selectList = PictureHelper.getResultMedia(data);
            for (LocalMedia localMedia : selectList) {
                ImageItem imageItem = new ImageItem();

                imageItem.name = localMedia.getFileName();
                imageItem.path = localMedia.getRealPath();
                imageItem.addTime = localMedia.getDateAddedTime();
                imageItem.height = localMedia.getHeight();
                imageItem.width = localMedia.getWidth();
                imageItem.mimeType = localMedia.getMimeType();
                imageItem.size = localMedia.getSize();

                // A plain path such as "/storage/emulated/0/DCIM/a.jpg" is resolved through
                // queryImageUri. A path starting with "content" is parsed directly as a Uri.
                if (!localMedia.getPath().startsWith("content")) {
                    imageItem.uri = queryImageUri(context, localMedia.getPath());
                } else {
                    imageItem.uri = Uri.parse(localMedia.getPath());
                }

                // Each selected image is read fully into memory and uploaded separately under the
                // same field.
                byte[] data1 = FileOpener.readBytes(context, imageItem.uri);
                getPresenter().uploadImage(currentFieldName, data1, imageItem.name);
            }

        } else if (requestCode == 30 && data != null) {
            try {
                Uri uri = data.getData();
                String extension = "";
                // An extension is worked out only when the resolver reports no MIME type.
                // Otherwise an empty extension is passed and the type comes from the Uri.
                if (getContext().getContentResolver().getType(uri) == null || getContext().getContentResolver().getType(uri).isEmpty()) {
                    extension = FileOpener.getFileExtension(new Content(getContext(), uri).b());
                }
                String input = FileOpener.getFallbackPath(context, uri);
                getPresenter().uploadFile(currentFieldName, input, extension);
            } catch (Exception e) {
                showMessage(getString(R.string.m18base_label_file_empty));
            }
        }
        // The call reaches super for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's HTML fields after the superclass has finished its own teardown.
        adapter.releaseHtmlFields();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLookupSearchEvent(LookupSelectedEvent event) {
        // Only lookups whose request code equals this fragment instance's hashCode are forwarded,
        // so lookups opened by other screens are ignored.
        if (event.getRequestCode() == hashCode())
            getPresenter().onLookupSearch(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the request was interrupted, and nothing happens.
        if (requestCode == 100000 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                boolean hasPermissionDismiss = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        hasPermissionDismiss = false;
                        break;
                    }
                }
                // The chooser reopens only if every requested permission was granted. If any one
                // was refused, nothing happens.
                if (hasPermissionDismiss) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 30);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSavedHtmlEvent(RichEditorResultEvent event) {
        // The footer is looked up by the event's field name. The HTML is stored as both
        // description arguments, and then that footer's row is redrawn.
        String fieldName = event.getFieldName();
        getPresenter().updateFooterDesc(getPresenter().getFooter(fieldName), event.getHtml(), event.getHtml());
        showQuaternaryFooter(getPresenter().getFooter(fieldName));
    }


    public abstract AppSettingPresenter getPresenter();
}
