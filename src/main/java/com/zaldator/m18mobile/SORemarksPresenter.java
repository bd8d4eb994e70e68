/*
 * Backs the order's remark fields. Each field's setting is a shared AppSettingFooter from
 * SalesOrderEditHelper.remarkSettings. Every change, whether typed, picked from a lookup, cleared
 * or uploaded, goes through updateFooterDesc, which sets the footer and writes value and text into
 * the order's remark map. Uploads and downloads are asynchronous, bound to the fragment's
 * lifecycle, and they report failures through the fragment's message.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.zaldator.m18base.activity.ImgKeyPictureActivity;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.appsetting.AppSettingHeader;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.fragment.SORemarksFragment;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * The remark fields of a sales order. Their values go into the order's remark map (a field's
 * shown text under its name + "_desc"), so they are saved and loaded with the order.
 */
public class SORemarksPresenter implements AppSettingPresenter {
  /**
   * Suffix for a field's shown text in the remark map: a field x with value 42 and text "A" is
   * stored as x → 42 and x_desc → "A".
   */
  private static final String DESC = "_desc";
  private final SORemarksFragment view;
  /**
   * A fresh header that this class never changes, returned as the edit mode.
   */
  private final AppSettingHeader header = new AppSettingHeader();

  public SORemarksPresenter(SORemarksFragment view) {
    this.view = view;
  }

  private SalesOrderEditHelper order() {
    return view.moduleContext.getModule(SalesOrderEditHelper.class);
  }

  /** The settings' remark fields, each with what the order holds for it. */
  @Override
  public List<AppSettingFooter> getFooters() {
    // Refreshes the shared footers from the remark map on every call, so they show what the order
    // holds now; a missing text becomes an empty string.
    Map<String, Object> remark = order().getOrder().getOrderRemark();
    for (AppSettingFooter footer : order().remarkSettings) {
      Object value = remark.get(footer.getFieldName());
      if (value instanceof Integer) {
        value = ((Integer) value).longValue(); // an id, as it comes back from the server
      }
      Object desc = remark.get(footer.getFieldName() + DESC);
      footer.setFieldValue(value);
      footer.setdDesc(desc == null ? "" : String.valueOf(desc));
    }
    return order().remarkSettings;
  }

  @Override
  public AppSettingFooter getFooter(String fieldName) {
    // Returns the first footer whose name matches, or null when none does; updateFooterDesc then
    // does nothing.
    for (AppSettingFooter footer : order().remarkSettings) {
      if (footer.getFieldName().equals(fieldName)) {
        return footer;
      }
    }
    return null;
  }

  @Override
  public AppSettingHeader getEditMode() {
    return header;
  }

  @Override
  public void updateFooterDesc(AppSettingFooter footer, Object value, String desc) {
    if (footer == null) {
      return;
    }
    footer.setFieldValue(value);
    footer.setdDesc(desc);
    Map<String, Object> remark = order().getOrder().getOrderRemark();
    // Both keys are written together, so the stored text always belongs to the value set with it.
    remark.put(footer.getFieldName(), value);
    remark.put(footer.getFieldName() + DESC, desc);
  }

  @Override
  public void saveFieldValue(AppSettingFooter footer, Object value, CharSequence display) {
    updateFooterDesc(footer, value, display == null ? "" : display.toString());
  }

  @Override
  public void saveLookup(AppSettingFooter footer) {
    FilterConfig config = new FilterConfig(footer.getFieldLabel(), footer.getFieldName(), footer.getLookupType(),
        footer.getLookupFormatId());
    config.setBeId(order().getBeId());
    // Opens a single-pick lookup filtered by the order's business entity, passing the fragment's
    // hash code as its id.
    config.open(view.requireActivity(), view.hashCode());
  }

  @Override
  public void onLookupSearch(LookupSelectedEvent event) {
    AppSettingFooter footer = getFooter(event.getFieldName());
    updateFooterDesc(footer, event.getResult().getKeyId(), event.getResult().getStDesc());
    view.showQuaternaryFooter(footer);
  }

  @Override
  public void clearLookup(AppSettingFooter footer) {
    // Clearing stores 0L and an empty text rather than removing the keys.
    updateFooterDesc(footer, 0L, "");
  }

  @SuppressLint("CheckResult")
  @Override
  public void uploadImage(String fieldName, byte[] data, String fileName) {
    // The code the upload returns is both the field's value and its shown text.
    AttachApi.uploadImage(data, fileName)
        .compose(LifecycleBinder2.from(view).bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(code -> saveUpload(fieldName, code, code), uploadError());
  }

  @SuppressLint("CheckResult")
  @Override
  public void uploadFile(String fieldName, String path, String extension) {
    String name = new File(path).getName();
    // A name with no dot gets the extension, so a path ending in scan with extension pdf uploads
    // as scan.pdf; a name that already has a dot keeps it.
    if (!name.contains(".") && !TextUtils.isEmpty(extension)) {
      name += "." + extension;
    }
    byte[] data = FileOpener.readBytes(path);
    // A file that is unreadable or empty shows a message and uploads nothing.
    if (data == null || data.length == 0) {
      view.showMessage(view.getString(R.string.m18base_label_file_empty));
      return;
    }
    // A final copy of the name, because the lambda below can't capture a variable that was
    // reassigned.
    String fileName = name;
    AttachApi.uploadFile(data, fileName)
        .compose(LifecycleBinder2.from(view).bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(id -> saveUpload(fieldName, id, fileName), uploadError());
  }

  /** An uploaded image's code or file's id becomes the field's value, shown under its name. */
  private void saveUpload(String fieldName, Object value, String desc) {
    updateFooterDesc(getFooter(fieldName), value, desc);
    view.showQuaternaryFooter(getFooter(fieldName));
  }

  private ErrorConsumer uploadError() {
    return new ErrorConsumer() {
      @Override
      public void onError(Throwable throwable) {
        view.showMessage(throwable.getMessage());
      }
    };
  }

  /** The file is saved under the server's name for it ("filename" header) and opened. */
  @SuppressLint("CheckResult")
  @Override
  public void downloadFile(long fileId) {
    DownloadApi.download(fileId)
        .compose(LifecycleBinder2.from(view).bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(response -> {
          String header = response.headers().get("filename");
          // Without the header the file id becomes the name, so 57 gives "57"; otherwise the
          // header is URL-decoded as UTF-8.
          String name = header == null ? fileId + "" : URLDecoder.decode(header, "UTF-8");
          FileOpener.openFile(view.requireContext(),
              FileDownloader.saveToFile(view.requireContext(), response.body().byteStream(), name), name);
        }, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            view.showMessage(throwable.getMessage());
          }
        });
  }

  /** The image, fetched from the server by its code. */
  @Override
  public void downloadImage(String imageCode) {
    view.startActivity(new Intent(view.requireContext(), ImgKeyPictureActivity.class).putExtra("imgKey", imageCode));
  }
}
