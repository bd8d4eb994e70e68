/*
 * Renders a horizontal list of task footer fields and routes their actions to two handlers. Value
 * saves and lookups go to actionHandler, while signature, HTML, file, image and message actions
 * call footer methods on infoHandler. The last footerCount items use a separate footer layout
 * whose view button expands the field through actionHandler. footerCount starts at 0 and is set by
 * callers after construction, so until then every item uses the parent's layouts.
 */
package com.zaldator.m18erptrdg.adapter;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.adpater.AppSettingFooterHorizontal;
import com.zaldator.m18base.custom.field.fileField.FileField;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18mobile.AppConfig;
import com.zaldator.m18mobile.DetailContract;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18mobile.SettingsApi;
import com.zaldator.m18mobile.TmsTaskFooterView;

import java.util.List;

public class TMSTaskInfoAdapter extends AppSettingFooterHorizontal {

    public final DetailContract actionHandler;
    public final TmsTaskFooterView infoHandler;
    /**
     * Number of trailing data items drawn with the footer view layout; 0 turns that layout off.
     */
    public int footerCount = 0;

    public TMSTaskInfoAdapter(List<AppSettingFooter> data, DetailContract actionHandler,
                              TmsTaskFooterView infoHandler) {
        super(data);
        this.actionHandler = actionHandler;
        this.infoHandler = infoHandler;
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 6 items and footerCount 2, positions 4 and 5 get type 0x333 and positions
        // 0 to 3 keep the parent's type. Without the empty-list guard, size minus footerCount
        // would be negative and every position would be forced into that type.
        if (mData.size() != 0) {
            // the last footerCount items are shown with the footer view layout
            if (position >= mData.size() - footerCount) {
                return 0x333;
            } else {
                return super.getItemViewType(position);
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Trailing items get their own layout instead of the parent's field layouts.
        if (viewType == 0x333) {
            return createBaseViewHolder(parent, R.layout.m18erptrdg_adapter_tms_footer_view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The three other special view types get no binding; footer-layout rows and ordinary rows
        // both bind the data item at the position minus the header count.
        switch (viewType) {
            case 0x111:
            case 0x222:
            case 0x555:
                return;
            case 0x333:
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }

    @Override
    public void convert(BaseViewHolder helper, AppSettingFooter item) {
        if (helper.getItemViewType() == 0x333) {
            TextView tv_view = helper.getView(R.id.btn_view);
            // The button label is the view string followed by the field label, and the click
            // passes the field's DDesc as text.
            tv_view.setText(mContext.getString(R.string.m18base_view) + item.getFieldLabel());
            tv_view.setOnClickListener(v -> actionHandler.onExpandField(String.valueOf(item.getDDesc())));
        } else {
            super.convert(helper, item);
        }
    }

    @Override
    public void openSignature(AppSettingFooter item) {
        infoHandler.removeFooter(item);
    }

    @Override
    public void saveFieldValue(AppSettingFooter item, Object value, CharSequence display) {
        actionHandler.setFieldValue(item, value, display);
    }

    @Override
    public void onLookupCleared(AppSettingFooter item) {
    }

    @Override
    public void saveLookup(AppSettingFooter item) {
        actionHandler.openFieldLookup(item);
    }

    @Override
    public void saveHtml(AppSettingFooter item) {
        infoHandler.showFooter(item);
    }

    @Override
    public String getImageBaseUrl() {
        return AppConfig.getInstance().getServerUrl();
    }

    @SuppressLint("checkResult")
    @Override
    public void bindFileValue(FileField fileField, long value) {
        // Does nothing when the field already shows this file id. Example: a field at 0 given 42
        // fetches the name of file 42 in the background, hands the subscription to setLoading,
        // then shows the name, and on failure the error message is shown in place of the name. A
        // value of 0 or less resets the field with an empty name.
        if (fileField.getFileId() != value) {
            if (value > 0) {
                SettingsApi.getFileName(value)
                        .compose(SchedulerProvider3.applySchedulers())
                        .doOnSubscribe(disposable -> fileField.setLoading(value, disposable))
                        .subscribe(name -> fileField.setFile(value, name, false), new ErrorConsumer() {
                                    @Override
                                    public void onError(Throwable throwable) {
                                        fileField.setFile(value, throwable.getMessage(), false);
                                    }
                                }
                        );
            } else {
                fileField.setFile(0, "", true);
            }
        }
    }

    @Override
    public void downloadImage(AppSettingFooter item, String baseUrl) {

    }

    @Override
    public void pickFile(AppSettingFooter item) {
        infoHandler.hideFooter(item);
    }

    @Override
    public void downloadFile(AppSettingFooter hfSetting, long fileId) {
    }

    @Override
    public void pickImage(AppSettingFooter item) {
        infoHandler.updateFooter(item);
    }

    @Override
    public void onImageClicked(String value) {
        infoHandler.showMessage(value);
    }
}
