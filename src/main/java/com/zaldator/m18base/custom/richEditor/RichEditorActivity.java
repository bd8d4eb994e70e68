/*
 * Hosts a Summernote rich-text editor for one HTML field. The launching intent supplies the HTML,
 * title and field identity, and the HTML's image URLs are made absolute so the editor can load
 * them. Leaving the screen posts the edited text on EventBus as a RichEditorResultEvent, with the
 * server address stripped back out. Picking images launches an image selector. Each returned item
 * gets a content URI, is checked against server-supplied criteria, is uploaded, and is inserted
 * into the editor as a servlet URL built from the returned code.
 */
package com.zaldator.m18base.custom.richEditor;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.imagepicker.bean.ImageItem;
import com.zaldator.m18base.R;
import com.zaldator.m18base.R2;
import com.zaldator.m18base.base.BaseActivity;
import com.zaldator.m18base.custom.richEditor.widget.Summernote;
import com.zaldator.m18base.model.ImageCriteria;
import com.zaldator.m18mobile.AttachmentValidator;
import com.zaldator.m18mobile.PictureImageLoader;
import com.zaldator.m18mobile.KeyboardUtil;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.RichEditorResultEvent;
import com.zaldator.m18mobile.AttachApi;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18mobile.AppConfig;
import com.zaldator.m18mobile.PictureHelper;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class RichEditorActivity extends BaseActivity {

    /**
     * A value of 0 means the caller sent no containId; saveContent then posts the event variant
     * without it.
     */
    public int containId = 0;
    public String html;
    public String fieldName;
    public String title;
    /**
     * Set to -1 when the intent has no position key, and passed back unchanged in the result
     * event.
     */
    public int position;
    /**
     * Request code for the image selector; onActivityResult only processes results carrying this
     * code.
     */
    public int pickRequestCode = 1;
    public Summernote editor;
    /**
     * Read from the isEdit extra and passed to the editor through setEditType; it stays true when
     * the extra is absent.
     */
    public boolean editable = true;

    @BindView(R2.id.tv_title)
    public TextView tvTitle;
    @BindView(R2.id.linearlayout)
    public LinearLayout linearlayout;

    @Override
    public void initBehavior(Bundle savedInstanceState) {
        // Without extras, html stays null and initEditor still runs, handing that null to the
        // editor.
        if (getIntent().getExtras() != null) {
            html = getIntent().getExtras().getString("html");
            // Relativizing first lets absolutize treat every form alike. With BASE as the
            // configured base URL, a src of BASEjsf/a.png becomes /jsf/a.png and then
            // BASEjsf/a.png again. Likewise jsf/a.png and /jsf/a.png both end as BASEjsf/a.png.
            html = relativizeImageUrls(html);
            html = absolutizeImageUrls(html);
            html = convertNewlines(html);
            fieldName = getIntent().getExtras().getString("fieldName");
            title = getIntent().getExtras().getString("title");
            if (getIntent().getExtras().containsKey("position"))
                position = getIntent().getExtras().getInt("position");
            else
                position = -1;
            if (getIntent().getExtras().containsKey("containId"))
                containId = getIntent().getExtras().getInt("containId");
            if (getIntent().getExtras().containsKey("isEdit"))
                editable = getIntent().getExtras().getBoolean("isEdit");
        }
        // initEditor has to follow the extras so the editor receives the converted html and the
        // edit flag.
        initEditor();
        initView();
    }

    public final void initView() {
        tvTitle.setText(title == null ? "" : title);
    }

    public final String absolutizeImageUrls(final String html) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }

        String newHtml = html;
        // Only img tags whose src starts exactly with jsf/ or /jsf/ are rewritten. The base URL is
        // joined directly to jsf/ with no separator added.
        if (html.contains("<img src=\"jsf/")) {
            newHtml = html.replace("<img src=\"jsf/", "<img src=\"" + AppConfig.getInstance().getBaseUrl() + "jsf/");
        }
        // Runs on newHtml, so a document mixing both forms has both rewritten.
        if (newHtml.contains("<img src=\"/jsf/")) {
            newHtml = newHtml.replace("<img src=\"/jsf/", "<img src=\"" + AppConfig.getInstance().getBaseUrl() + "jsf/");
        }
        return newHtml;
    }

    public final String convertNewlines(final String html){
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        // Each newline becomes a space plus a br tag, so a\nb turns into a <br>b; bare newlines do
        // not break lines in rendered HTML.
        return html.replace("\n", " <br>");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickRequestCode && data != null) {
            List<LocalMedia> mediaList = PictureHelper.getResultMedia(data);
            // Each picked image is converted to an ImageItem and uploaded separately, so picking
            // several images starts several uploads.
            for (LocalMedia item : mediaList){
                ImageItem imageItem = new ImageItem();
                imageItem.name = item.getFileName();
                imageItem.path = item.getRealPath();
                imageItem.addTime = item.getDateAddedTime();
                imageItem.height = item.getHeight();
                imageItem.width = item.getWidth();
                imageItem.mimeType = item.getMimeType();
                imageItem.size = item.getSize();
                // Plain file paths are mapped to a media-store content URI, while paths already
                // starting with content are parsed as they are. This uri is what the upload later
                // reads the bytes from.
                if (!item.getPath().startsWith("content")) {
                    imageItem.uri = getImageContentUri(this, item.getPath());
                } else {
                    imageItem.uri = Uri.parse(item.getPath());
                }
                uploadPickedImage(imageItem);
            }
        }
    }


    public static Uri getImageContentUri(Context context, String imageFilePath) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Images.Media._ID
                },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {
                        imageFilePath
                },
                null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // Not yet in the media store: register the file
            if (cursor != null) cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imageFilePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // The system back goes through the same path as the back icon, so both of them save and
        // post the result before finishing.
        onClickBack();
    }

    @Override
    public int onBindLayoutID() {
        return R.layout.m18base_activity_rich_editor;
    }

    @OnClick(R2.id.iv_back)
    public void onClickBack() {
        KeyboardUtil.hideSoftInput(this);
        // saveContent runs before finish, while editor still exists; onDestroy clears it later.
        saveContent();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the editor from the layout, then destroys it and clears the field.
        linearlayout.removeAllViews();
        if (editor != null) {
            editor.destroyEditor();
            editor = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initEditor() {
        WeakReference<RichEditorActivity> weakReference = new WeakReference<>(this);
        editor = new Summernote(weakReference.get());
        editor.setEditType(editable);
        // Makes the editor fill the container in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editor.setLayoutParams(params);
        editor.setText(html);

        editor.setListener(new Summernote.EditorListener() {
            @Override
            public void onPickImage() {
                WeakReference<RichEditorActivity> weakReference = new WeakReference<>(RichEditorActivity.this);
                PictureHelper.withActivity((AppCompatActivity) weakReference.get())
                        .newSelector(SelectMimeType.ofImage())
                        .imageEngine(PictureImageLoader.getInstance())
                        .forResult(pickRequestCode);
            }
        });

        linearlayout.addView(editor);
    }

    public final String relativizeImageUrls(final String html) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        // Turns absolute editor image URLs back into the /jsf/ form, so absolutizeImageUrls adds
        // the base exactly once.
        return html.replace("<img src=\"" + AppConfig.getInstance().getBaseUrl() + "jsf/", "<img src=\"/jsf/");
    }

    /**
     * The stripped text is written into the editor and then read back for the event, so the posted
     * text is the stripped one. With a base URL of BASE/, BASE is removed wherever it occurs, so
     * src="BASE/jsf/x" becomes src="/jsf/x".
     */
    public final void saveContent() {
        // Strip the server address (without its trailing slash) so image paths become relative
        editor.setText(editor.getText().replace(AppConfig.getInstance().getBaseUrl().substring(0, AppConfig.getInstance().getBaseUrl().length() - 1), ""));
        // A containId of 0 is treated as absent and left out of the event.
        if (containId != 0)
            EventBus.getDefault().post(new RichEditorResultEvent(position, fieldName, editor.getText(), containId));
        else
            EventBus.getDefault().post(new RichEditorResultEvent(position, fieldName, editor.getText()));
        KeyboardUtil.hideSoftInput(this);
    }

    @SuppressLint("checkResult")
    public final void uploadPickedImage(final ImageItem item) {
        // The chain fetches the image criteria, validates name and size into a message, and
        // uploads and inserts the image when that message is empty. The message, empty or not,
        // reaches onNext. The loading dialog opens on subscribe with the disposable and is hidden
        // on next, on error and finally.
        AttachApi.getImageCriteria().compose(SchedulerProvider3.applySchedulers())
                .map(jsonObject -> uploadImageItem(item, jsonObject))
                .flatMap(code -> prepareUpload(item, code))
                .doOnSubscribe(disposable -> showUploadingDialog(disposable))
                .doOnNext(this::onUploadDone)
                .doOnError(error -> onUploadError(error))
                .doFinally(this::hideLoadingDialog)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        // A non-empty value is a validation message
                        if (value != null && !value.isEmpty()) {
                            showCommonDialog("", value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the chain lands here, including the file-name exception
                        // from prepareUpload. The bytes are read again and uploaded directly, and
                        // a successful upload inserts the image. A null read, or a name of 200 or
                        // more characters, shows a snackbar instead; this consumer's onError does
                        // nothing.
                        byte[] dataArr = new byte[]{};
                        if (item != null)
                            dataArr = FileOpener.readBytes(RichEditorActivity.this, item.uri);
                        if (dataArr != null && item != null && item.name.length() < 200)
                            AttachApi.uploadImage(dataArr, item.name).compose(SchedulerProvider3.applySchedulers()).subscribe(value -> insertImage(value), new ErrorConsumer() {
                                @Override
                                public void onError(Throwable error) {
                                }
                            });
                        else
                            showSnackBar(getString(R.string.m18base_file_name_too_long));
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void insertImage(String value) throws Exception {
                        // value is the code returned by uploadImage, and the image is shown
                        // through the servlet URL with thumbnail=false.
                        editor.loadUrl("javascript:$('#summernote').summernote('insertImage', '" + AppConfig.getInstance().getBaseUrl() + "jsf/imageServlet?thumbnail=false&code=" + value + "',null);");
                    }
                });
    }

    /**
     * Returns the validator's message; a null or empty result means the file passed, and
     * prepareUpload then uploads it.
     */
    private String uploadImageItem(ImageItem item, JSONObject jsonObject) throws Exception {
        ImageCriteria imageCriteria = JSON.parseObject(jsonObject.toJSONString(), ImageCriteria.class);
        // The nested imgMaxSizeSetup object is set explicitly from the JSON, on top of the generic
        // parse.
        if (jsonObject.containsKey("imgMaxSizeSetup")) {
            imageCriteria.setImgMaxSizeSetup(jsonObject.getJSONObject("imgMaxSizeSetup"));
        }
        return AttachmentValidator.validate(this, imageCriteria, item.name, item.size);
    }

    private ObservableSource<String> prepareUpload(ImageItem item, String code) throws Exception {
        if (code == null || code.isEmpty()) {
            byte[] dataArr = new byte[]{};
            if (item != null)
                dataArr = FileOpener.readBytes(this, item.uri);
            // Names must be shorter than 200 characters. A longer name, or a failed read, throws
            // RxApiException with code 400, which sends the chain to onError.
            if (dataArr != null && item != null && item.name.length() < 200)
                return AttachApi.uploadImage(dataArr, item.name)
                        .compose(SchedulerProvider3.applySchedulers())
                        .map(value -> insertImageHtml(code, value));
            else
                throw new RxApiException(400, getString(R.string.m18base_file_name_too_long));
        } else {
            // A validation message skips the upload and is emitted so onNext can show it in a
            // dialog.
            return Observable.just(code);
        }
    }

    private void showUploadingDialog(Disposable disposable) throws Exception {
        showLoadingDialog(getString(R.string.m18base_uploading), disposable);
    }

    private void onUploadDone(String value) throws Exception {
        // Hides the dialog as soon as a value arrives, ahead of doFinally.
        hideLoadingDialog();
    }

    private void onUploadError(Throwable error) throws Exception {
        hideLoadingDialog();
    }

    /**
     * Inserts the uploaded image and passes code through unchanged, so the stream still emits the
     * validation result.
     */
    private String insertImageHtml(String code, String value) throws Exception {
        editor.loadUrl("javascript:$('#summernote').summernote('insertImage', '" + AppConfig.getInstance().getBaseUrl() + "jsf/imageServlet?thumbnail=false&code=" + value + "',null);");
        return code;
    }
}
