/*
 * Form screen of an overtime application, working with an OtAppContract presenter that holds the
 * OtApp and the field rights. initView binds every field and forwards each edit to the presenter.
 * The presenter answers through refreshView, setOtType, showResult, showSaveResult and showDialog.
 * The OT type is picked in a lookup screen and returns as a LookupSelectedEvent that carries this
 * fragment's hashCode. A file comes back through onActivityResult and becomes an Attachment for
 * the presenter to upload. Submit passes the reason and then calls submit, and the screen closes
 * only when the server reports success.
 */
package com.zaldator.m18attessp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18attessp.R;
import com.zaldator.m18attessp.model.OtApp;
import com.zaldator.m18attessp.model.OtType;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18base.custom.field.numEditorField.NumEditorField;
import com.zaldator.m18base.custom.field.timeField.TimeFieldHorizontal;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.essp.SaveResult;
import com.zaldator.m18mobile.ActivityView;
import com.zaldator.m18mobile.BaseEsspFragment;
import com.zaldator.m18mobile.DialogContent;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.FilterConfig;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.OtAppContract;
import com.zaldator.m18mobile.OtAppDialogView;
import com.zaldator.m18mobile.TimeType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The overtime application: start and end (date and time), the minutes they make, the filing
 * date, the OT type, the reason and attachments; submitted to the server.
 */
public class OtAppFragment extends BaseEsspFragment implements ActivityView, OtAppDialogView {
    /**
     * Request code of the file picker, checked in onActivityResult.
     */
    private static final int PICK_FILE = 1;
    private OtAppContract presenter;
    private TimeFieldHorizontal startDate, startTime, endDate, endTime, filingDate;
    private NumEditorField otMins;
    private LookupFieldHorizontal otType;
    private EditText reason;
    /**
     * The last type picked in the lookup. It stays null until a pick arrives, and while it is null
     * showDialog shows nothing.
     */
    private OtType selectedType;

    public void setPresenter(OtAppContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public OtAppContract getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18attessp_fragment_ot_app;
    }

    /**
     * Uses requireView, so it works only once the view exists, from initView on.
     */
    private TimeFieldHorizontal time(int id, int label, TimeType type, TimeFieldHorizontal.OnDateSelectListener listener) {
        TimeFieldHorizontal field = requireView().findViewById(id);
        field.setLabel(label);
        field.setType(type);
        field.setOnDateSelectListener(listener);
        return field;
    }

    /** "HH:mm" of a picked "HH:mm:ss". */
    private static String minutes(String time) {
        // For example "09:30:00" becomes "09:30", and strings of five characters or fewer pass
        // unchanged. A null time would throw.
        return time.length() > 5 ? time.substring(0, 5) : time;
    }

    @Override
    public void initView() {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(getPageTitle());
        view.findViewById(R.id.iv_back).setOnClickListener(v -> goBack());
        startDate = time(R.id.dp_start_date, R.string.m18attessp_label_start_date, TimeType.YEAR_MONTH_DAY, presenter::onStartDateChanged);
        startTime = time(R.id.dp_start_time, R.string.m18attessp_label_start_time, TimeType.HOUR_MIN_SECOND,
                t -> presenter.onStartTimeChanged(minutes(t)));
        endDate = time(R.id.dp_end_date, R.string.m18attessp_label_end_date, TimeType.YEAR_MONTH_DAY, presenter::onEndDateChanged);
        endTime = time(R.id.dp_end_time, R.string.m18attessp_label_end_time, TimeType.HOUR_MIN_SECOND,
                t -> presenter.onEndTimeChanged(minutes(t)));
        filingDate = time(R.id.dp_filing_date, R.string.m18attessp_label_filing_date, TimeType.YEAR_MONTH_DAY,
                presenter::onFilingDateChanged);
        otMins = view.findViewById(R.id.ne_ot_mins);
        otMins.setLabel(R.string.m18attessp_label_ot_mins);
        // Text that fails the pattern counts as 0. For example "", "12." and "1e3" all give 0,
        // while "-2.5" gives -2.5.
        otMins.setOnTextChangeListener(text -> presenter.onOtMinsChanged(text.matches("-?\\d+(\\.\\d+)?") ? Double.parseDouble(text) : 0));
        otType = view.findViewById(R.id.lf_ot_type);
        otType.setLabel(R.string.m18attessp_label_ot_type);
        // The fragment's hashCode is the request code, so onOtTypePicked can tell its own result
        // from other lookups' results.
        otType.setOnLookupListener(v -> new FilterConfig(getString(R.string.m18attessp_label_ot_type), "otType", "otType", 0L)
                .open(requireActivity(), hashCode()));
        view.findViewById(R.id.tv_ot_type_info).setOnClickListener(v -> presenter.showOtTypeDialog());
        reason = view.findViewById(R.id.et_reason);
        view.findViewById(R.id.iv_add_attach).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_FILE));
        // The reason has no change listener, so it reaches the presenter only here, just before
        // submit.
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            presenter.onReasonChanged(reason.getText().toString());
            presenter.submit();
        });
        // Every field is bound above, because refreshView reads all of them.
        refreshView();
        presenter.loadAccessRight();
        presenter.loadFieldRights();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtTypePicked(LookupSelectedEvent event) {
        // Ignores lookup results that were requested by another screen or field.
        if (event.getRequestCode() != hashCode()) return;
        // Goes through JSON to map the lookup's key-value pairs onto OtType's properties by name.
        selectedType = JSON.parseObject(JSON.toJSONString(event.getResult().getKeyValueMap()), OtType.class);
        presenter.onOtTypeSelected(selectedType);
    }

    @Override
    public void setOtType(String descAndCode, int id) {
        otType.setValue(descAndCode);
        presenter.onOtTypeIdChanged(id);
    }

    @Override
    public void setEditable(Boolean editable) {
        // Null counts as false, so the type field and its info link are hidden.
        int shown = Boolean.TRUE.equals(editable) ? View.VISIBLE : View.GONE;
        otType.setVisibility(shown);
        requireView().findViewById(R.id.tv_ot_type_info).setVisibility(shown);
    }

    @Override
    public void showResult(boolean success, String message) {
        // The submit button follows the last result: a failure disables it and shows the message.
        requireView().findViewById(R.id.btn_submit).setEnabled(success);
        if (!success) showError(message);
    }

    @Override
    public void refreshView() {
        // getOtApp must not return null, since each value is read from it.
        OtApp app = presenter.getOtApp();
        startDate.setValue(app.getStartDate());
        startTime.setValue(app.getStartTime());
        endDate.setValue(app.getEndDate());
        endTime.setValue(app.getEndTime());
        filingDate.setValue(app.getFilingDate());
        otMins.setValue(app.getOtMins());
        startDate.setFieldRight(presenter.getStartDateRight());
        startTime.setFieldRight(presenter.getStartTimeRight());
        endDate.setFieldRight(presenter.getEndDateRight());
        endTime.setFieldRight(presenter.getEndTimeRight());
        filingDate.setFieldRight(presenter.getFilingDateRight());
        otMins.setFieldRight(presenter.getOtMinsRight());
        // Only HIDDEN changes the reason box, and any other right leaves it shown and editable.
        reason.setVisibility(presenter.getReasonRight() == com.zaldator.m18base.model.FieldRight.HIDDEN ? View.GONE : View.VISIBLE);
        // One attachment name per line. trim drops the last newline, and an empty list gives "".
        StringBuilder names = new StringBuilder();
        for (Attachment attachment : presenter.getAttachments()) {
            names.append(attachment.getDesc()).append('\n');
        }
        ((TextView) requireView().findViewById(R.id.tv_attach)).setText(names.toString().trim());
    }

    @Override
    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    @Override
    public void showSaveResult(SaveResult result) {
        showToast(result.getMessage());
        // On failure only the message shows and the form stays open for another try.
        if (result.isSubmitSucceed()) requireActivity().finish();
    }

    @Override
    public void addAttachment(Attachment attachment) {
        // Goes straight into the presenter's list, and the names on screen change only at the next
        // refreshView.
        presenter.getAttachments().add(attachment);
    }

    @Override
    public void showDialog(DialogContent content) {
        // Uses only the content's title; the text comes from the selected type's descAndCode and
        // status.
        if (selectedType != null) {
            showOtTypeInfo(content.getTitle(), selectedType.getDescAndCode(), selectedType.getStatus());
        }
    }

    @Override
    public void showOtTypeInfo(String name, String desc, String rule) {
        new AlertDialog.Builder(requireContext()).setTitle(name)
                .setMessage(TextUtils.isEmpty(rule) ? desc : desc + "\n" + rule).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results with no Uri are dropped.
        if (requestCode != PICK_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        // The whole file is read only to measure it, and a null result gives a size of 0.
        byte[] bytes = FileOpener.readBytes(requireContext(), uri);
        Attachment attachment = new Attachment();
        attachment.setDesc(uri.getLastPathSegment());
        attachment.setFileSize(bytes == null ? 0 : bytes.length);
        attachment.setFileUri(uri);
        presenter.uploadAttachment(attachment, false);
    }
}
