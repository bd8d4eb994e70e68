/*
 * Shows one TMS task's editable fields as a list of AppSettingFooter rows and sends row actions to
 * other screens. The presenter must be set before initViews, which asks it for the mode and starts
 * loading the details; the rows come back through showFooterList and are later refreshed one at a
 * time. Rich text and signature editing open separate activities, and edited HTML returns as a
 * RichEditorResultEvent on the EventBus. Picked images return through onActivityResult and are
 * attached to the field stored in currentFieldName when the picker was opened.
 */
package com.zaldator.m18erptrdg.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.imagepicker.bean.ImageItem;
import com.zaldator.m18base.activity.SignatureActivity;
import com.zaldator.m18base.custom.richEditor.RichEditorActivity;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.R2;
import com.zaldator.m18erptrdg.adapter.TMSTaskInfoAdapter;
import com.zaldator.m18erptrdg.bean.TMS.TMSTask;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.DetailContract;
import com.zaldator.m18mobile.FilterConfig;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.PictureImageLoader;
import com.zaldator.m18mobile.PictureHelper;
import com.zaldator.m18mobile.RichEditorResultEvent;
import com.zaldator.m18mobile.StatusCodes;
import com.zaldator.m18mobile.TmsDetailPresenter;
import com.zaldator.m18mobile.TmsTaskFooterView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TMSDetailFragment extends M18FragmentBase implements TmsTaskFooterView {

  /**
   * Request code given to the picture selector and checked in onActivityResult; it is set to 1 and
   * this class never changes it.
   */
  public int imageRequestCode = 1;
  /**
   * Field whose images are being picked. updateFooter writes it before the selector opens, and
   * onActivityResult reads it for each returned image, so opening the picker for another field
   * replaces it.
   */
  public String currentFieldName;

  @BindView(R2.id.iv_back)
  public ImageView ivBack;
  @BindView(R2.id.tv_title)
  public TextView tvTitle;
  @BindView(R2.id.tv_save)
  public TextView tvSave;
  @BindView(R2.id.tv_cancel)
  public TextView tvCancel;
  @BindView(R2.id.rv_edit_table)
  public RecyclerView rvEditTable;

  public TMSTaskInfoAdapter adapter;
  public DetailContract presenter;

  /**
   * Must be called before the views are initialised, because initViews uses the presenter at once;
   * TMSTaskFragment.showTaskDetail calls this before starting the fragment.
   */
  public void setPresenter(DetailContract presenter) {
    this.presenter = presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18erptrdg_fragment_tms_task_edit;
  }

  @Override
  public void initViews() {
    tvTitle.setText("Job Edit");
    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TMSDetailFragment.this.onBackPressed();
      }
    });

    tvSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TMSDetailFragment.this.presenter.saveDetailData();
      }
    });

    tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TMSDetailFragment.this.onBackPressed();
      }
    });

    // The adapter starts with no data and shows a loading view. refreshDetails runs last so the
    // adapter already exists when the presenter answers through showFooterList.
    adapter = new TMSTaskInfoAdapter(null, presenter, this);
    rvEditTable.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter.bindToRecyclerView(rvEditTable);
    adapter.setFooterCount(presenter.getMode());
    adapter.showLoadingView();
    presenter.refreshDetails();
  }

  @Override
  public void showAccessResult(boolean result, String message) {
    if (!result) showSnackBar(message);
  }

  @Override
  public void requestAccess() {
  }

  @Override
  public void openLookup(FilterConfig config) {
    // The fragment's hashCode is the request code, and onLookupSearchEvent ignores events that
    // carry any other code.
    config.open(requireActivity(), hashCode());
  }

  @Override
  public void showMessage(String message) {
  }

  @Override
  public void showFooter(AppSettingFooter footer) {
    // Opens the rich text editor for this row's field. The html extra is added only when the row's
    // description is non-empty, so an empty field opens a blank editor; the edited text arrives in
    // onSavedHtmlEvent.
    Intent intent = new Intent(getContext(), RichEditorActivity.class);
    Bundle extra = new Bundle();
    extra.putString("fieldName", footer.getFieldName());
    extra.putString("title", footer.getFieldLabel());
    if (!TextUtils.isEmpty(footer.getdDesc())) {
      extra.putString("html", footer.getdDesc());
    }
    intent.putExtras(extra);
    startActivity(intent);
  }

  @Override
  public void hideFooter(AppSettingFooter footer) {

  }

  @Override
  public void updateFooter(AppSettingFooter footer) {
    // Stored so that onActivityResult can attach the chosen images to this field.
    currentFieldName = footer.getFieldName();
    PictureHelper.withFragment(new WeakReference<>(this).get())
        .newSelector(StatusCodes.getStatusOne())
        .imageEngine(PictureImageLoader.getInstance())
        .forResult(imageRequestCode);
  }

  @Override
  public void showFooterList(List<AppSettingFooter> footers) {
    // A null or empty list shows the empty view and leaves the existing rows as they are.
    if (footers != null && !footers.isEmpty()) {
      adapter.setNewData(footers);
    } else {
      adapter.showEmptyView();
    }
  }

  @Override
  public void addFooter(AppSettingFooter footer) {
    adapter.refreshItem(footer);
  }

  @Override
  public void removeFooter(AppSettingFooter footer) {
    // Opens the signature screen for this row, passing the field name and the module name TMS.
    Intent intentSignature = new Intent(getContext(), SignatureActivity.class);
    Bundle extra = new Bundle();
    extra.putString("fieldName", footer.getFieldName());
    extra.putString("module", "TMS");
    intentSignature.putExtras(extra);
    startActivity(intentSignature);
  }

  @Override
  public void showTmsTask(TMSTask tmsTask, String mName) {
    // The presenter is bound before the edit fragment starts, so it is already in place when that
    // fragment sets up its views.
    TMSDetailEditFragment editFragment = new TMSDetailEditFragment();
    editFragment.bindPresenter(new TmsDetailPresenter(editFragment, tmsTask, mName));
    startFragment(editFragment);
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results with another request code, or with no data, are only passed to the superclass.
    if (requestCode == imageRequestCode && data != null) {
      List<LocalMedia> resultMedia = PictureHelper.getResultMedia(data);
      for (LocalMedia temp : resultMedia) {
        ImageItem image = new ImageItem();
        image.name = temp.getFileName();
        image.path = temp.getRealPath();
        image.addTime = temp.getDateAddedTime();
        image.height = temp.getHeight();
        image.width = temp.getWidth();
        image.mimeType = temp.getMimeType();
        image.size = temp.getSize();

        Uri uri;
        // A path that starts with content is parsed as a URI directly; any other path goes to
        // getImageUri, which looks it up in MediaStore or adds it.
        if (!temp.getPath().startsWith("content")) {
          uri = getImageUri(context, temp.getPath());
        }
        else{
          uri = Uri.parse(temp.getPath());
        }
        image.uri = uri;
        presenter.onImageSelected(currentFieldName, image);
      }
    }
  }

  /**
   * Finds the MediaStore image row whose DATA column equals imgPath and returns its content URI,
   * for example EXTERNAL_CONTENT_URI with 42 appended when that row's id is 42. If no row matches,
   * it inserts a row with only DATA set and returns the URI that insert gives back. The cursor is
   * closed on both branches.
   */
  public static Uri getImageUri(Context context, String imgPath) {
    Uri uri;
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
        new String[]{imgPath}, null);
    if (cursor != null && cursor.moveToFirst()) {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
      cursor.close();
      // Content provider
      uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
    } else {
      if (cursor != null) {
        cursor.close();
      }
      // Adding image to MediaStore
      ContentValues contentValues = new ContentValues();
      contentValues.put(MediaStore.Images.Media.DATA, imgPath);
      uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

    }
    return uri;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLookupSearchEvent(LookupSelectedEvent event) {
    // Only the lookup that this fragment opened in openLookup is handled here.
    if (event.getRequestCode() == this.hashCode()) {
      presenter.onLookupSelected(event);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSavedHtmlEvent(RichEditorResultEvent event) {
    // Finds the row by the event's field name and gives it a value built from a path under the
    // app's external Downloads directory, in a TMSTaskSignatureCache folder, along with the
    // event's HTML. addFooter then redraws that row.
    File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    String fileName = event.getFieldName();
    AppSettingFooter footer = presenter.findFooter(fileName);
    presenter.setFieldValue(footer, externalFilesDir.getPath() + "/TMSTaskSignatureCache/"+event.getHtml()+"___"+event.getHtml(), event.getHtml());
    addFooter(footer);
  }


}
