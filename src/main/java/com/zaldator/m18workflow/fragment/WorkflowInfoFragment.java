/*
 * Lists a workflow record's footer fields and carries out the field actions the FormPresenter asks
 * for through FormView: rich editor, signature, image picker, file chooser, lookup and messages.
 * Picker and chooser results come back through onActivityResult, where they become bytes or
 * Content and go to the presenter's upload methods. The field they belong to is the name saved in
 * ime when the pick started. Editor results, lookup picks, refresh and save signals come in
 * through EventBus subscriber methods on the main thread. setPresenter must be called before
 * initViews.
 */
package com.zaldator.m18workflow.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.kwondo.scopestorage.core.bean.Content;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.imagepicker.bean.ImageItem;
import com.zaldator.m18base.activity.ImgKeyPictureActivity;
import com.zaldator.m18base.activity.SignatureActivity;
import com.zaldator.m18base.custom.richEditor.RichEditorActivity;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18mobile.FormView;
import com.zaldator.m18mobile.ShowLoadingEvent;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.PictureImageLoader;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.FilterConfig;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.RefreshEntityEvent;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.StatusCodes;
import com.zaldator.m18mobile.RichEditorResultEvent;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.PictureHelper;
import com.zaldator.m18mobile.FormPresenter;
import com.zaldator.m18mobile.LoadingStateEvent;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.R2;
import com.zaldator.m18workflow.adapter.WorkflowInfoAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class WorkflowInfoFragment extends M18FragmentBase implements FormView {

  @BindView(R2.id.rv_log)
  public RecyclerView rvLog;

  /**
   * Created in initViews and null before it, which is why onDestroy checks it.
   */
  public WorkflowInfoAdapter adapter;

  public FormPresenter presenter;
  /**
   * Holds the field name of the footer whose pick is in progress. pickFile and pickImage set it,
   * and onActivityResult reads it to tag uploads, so a second pick started before the first
   * returns overwrites it.
   */
  public String ime;

  @Override
  public BaseView2 getPresenter() {
    return null;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18workflow_fragment_recycleview;
  }

  @Override
  public void showFooterList(List<AppSettingFooter> listData) {
    // A null or empty list shows the empty-tip layout instead of passing the data on.
    if (listData == null || listData.isEmpty()) {
      adapter.setEmptyView(R.layout.m18base_adapter_empty_view_tip);
    } else {
      adapter.setNewData(listData);
    }
  }

  @Override
  public void showImgKeyPicture(String imgKey) {
    Intent intent = new Intent(context, ImgKeyPictureActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("imgKey", imgKey);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  @Override
  public void initViews() {
    DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    itemDecoration.setDrawable(getResources().getDrawable(R.drawable.m18workflow_decoration));
    rvLog.setLayoutManager(new LinearLayoutManager(context));
    rvLog.addItemDecoration(itemDecoration);
    // The adapter starts with no rows and gets the presenter and this view so its rows can call
    // back. Rows arrive later through showFooterList.
    adapter = new WorkflowInfoAdapter(null, presenter, this);
    adapter.bindToRecyclerView(rvLog);
    // The presenter is called only after the adapter exists, because its results land in
    // showFooterList and refreshFooter, which both use the adapter.
    presenter.initData();
    presenter.refreshData();
  }

  @Override
  public void openRichEditor(AppSettingFooter footer) {
    Intent intent = new Intent(getContext(), RichEditorActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("fieldName", footer.getFieldName());
    bundle.putString("title", footer.getFieldLabel());
    // The html extra is added only when the footer has a non-empty description.
    if (!TextUtils.isEmpty(footer.getdDesc())) {
      bundle.putString("html", footer.getdDesc());
    }
    intent.putExtras(bundle);
    startActivity(intent);
  }

  @Override
  public void pickFile(AppSettingFooter footer) { //文件上传
    ime = footer.getFieldName();
    // From Android 13 (TIRAMISU) the three media-read permissions are checked, and all three must
    // already be granted to open the chooser. Otherwise they are requested, and
    // onRequestPermissionsResult opens the chooser once all are granted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is allowed, and CATEGORY_OPENABLE limits the choices to items that can be
        // opened as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 10086 is the one onActivityResult matches for file uploads.
        startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 10086);
      } else {
        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}, 100000);
      }

    } else {
      // Below Android 13, read-storage permission is always needed, and write permission only
      // below Android 11 (R). For example, on API 29 both are needed, but on API 31 only read is.
      if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 10086);
      } else {
        // Requests exactly the set the check above needed, under the code that
        // onRequestPermissionsResult matches.
        requestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100000);
      }
    }
  }

  @Override
  public void pickImage(AppSettingFooter footer) {
    ime = footer.getFieldName();
    // get() is called straight away while this fragment is still strongly held, so the selector
    // receives this fragment.
    WeakReference<Fragment> reference = new WeakReference<>(this);
    PictureHelper
        .withFragment(reference.get())
        .newSelector(StatusCodes.getStatusOne())
        .imageEngine(PictureImageLoader.getInstance())
        .forResult(26);
  }

  @Override
  public void refreshFooter(AppSettingFooter footer) {
    adapter.notifyFooterChanged(footer);
  }

  public void setPresenter(FormPresenter presenter) {
    this.presenter = presenter;
  }

  public static Uri getImageUri(Context context, String path) {
    String[] projection = new String[]{MediaStore.Images.Media._ID};
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ",
        new String[]{path}, null);
    Uri imageUri;
    if (cursor != null && cursor.moveToFirst()) {
      @SuppressLint("Range") int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
      imageUri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);

    } else {
      ContentValues values = new ContentValues();
      values.put(MediaStore.MediaColumns.DATA, path);
      imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    if (cursor != null) {
      cursor.close();
    }
    return imageUri;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // A null data intent makes both branches skip, so a cancelled pick uploads nothing.
    if (requestCode == 26 && data != null) {
      List<LocalMedia> images = PictureHelper.getResultMedia(data);
      // Each selected image is uploaded on its own, with one uploadImage call per item, all under
      // the same field name.
      for (LocalMedia localMedia : images) {
        ImageItem imageItem = new ImageItem();
        imageItem.name = localMedia.getFileName();
        imageItem.path = localMedia.getRealPath();
        imageItem.addTime = localMedia.getDateAddedTime();
        imageItem.height = localMedia.getHeight();
        imageItem.width = localMedia.getWidth();
        imageItem.mimeType = localMedia.getMimeType();
        imageItem.size = localMedia.getSize();
        // A path not starting with "content" is treated as a file path and mapped to a media-store
        // URI, while a content path is parsed as is.
        if (!localMedia.getPath().startsWith("content")) {
          Uri uri = getImageUri(context, localMedia.getPath());
          imageItem.uri = uri;
        } else {
          Uri uri = Uri.parse(localMedia.getPath());
          imageItem.uri = uri;
        }
        // The whole image is read into memory before upload.
        byte[] content = FileOpener.readBytes(context, imageItem.uri);
        presenter.uploadImage(ime, content, imageItem.name);
      }
    } else if (requestCode == 10086 && data != null) {
      // Any exception while reading the URI or starting the upload shows a snackbar instead of
      // going further.
      try {
        Uri uri = data.getData();
        // The file goes under its own name (the content's).
        presenter.uploadFile(ime, new Content(context, uri), "");
      } catch (Exception e) {
        showSnackBar("文件为空或不存在");
      }


    }
    // The base class still sees every result, whichever branch ran.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The adapter is released after the base teardown, when the view was ever made.
    if (adapter != null) adapter.release();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLookupSearchEvent(LookupSelectedEvent event) {
    // Only lookups whose request code equals this fragment's hashCode are handled, the same value
    // showLookup passes to config.open. Lookup picks meant for other screens are ignored.
    if (event.getRequestCode() == hashCode()) {
      EventBus.getDefault().post(new ShowLoadingEvent());
      presenter.onLookupSelected(event);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the file-chooser permission request is handled here.
    if (requestCode == 100000) {
      // The chooser opens only if every requested permission was granted, and the length check
      // also covers an empty result array. For example, if images and audio are granted but video
      // is denied, b becomes false and nothing opens.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        boolean b = true;
        for (int result : grantResults) {
          if (result != PackageManager.PERMISSION_GRANTED) {
            b = false;
            break;
          }
        }

        if (!b) {// 权限被拒绝
          return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 10086);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSavedHtmlEvent(RichEditorResultEvent event) {
    String fieldName = event.getFieldName();
    // The edited HTML is passed for both value parameters, and the footer is then looked up again
    // by name to redraw its row.
    presenter.setFooterValue(presenter.findFooter(fieldName), event.getHtml(), event.getHtml());
    refreshFooter(presenter.findFooter(fieldName));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshEntityEvent(RefreshEntityEvent event) {
    presenter.refreshData();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWorkflowInfoSaveEvent(LoadingStateEvent event) {
    // Only the loading=true form of the event starts a save, so false is ignored.
    if (event.isLoading()) {
      presenter.save();
    }
  }

  @Override
  public void openSignature(AppSettingFooter footer) {
    Intent intent = new Intent(getContext(), SignatureActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("fieldName", footer.getFieldName());
    intent.putExtras(bundle);
    startActivity(intent);
  }

  @Override
  public void showMessage(String message) {
    showSnackBar(message);
  }

  @Override
  public void showLookup(FilterConfig config) {
    // This fragment's hashCode goes along as the request code, and onLookupSearchEvent later
    // filters on it.
    config.open(requireActivity(), hashCode());
  }

  @Override
  public void showSaveSuccess() {
    new DialogBuilder()
        .setMessageRes(R.string.m18base_message_save_success)
        .setPositiveButton(R.string.m18base_btn_confirm, dialog -> {
            presenter.refreshData();
            presenter.initData();
        })
        .show(requireActivity());
  }
}
