/*
 * Drives the leave application screen: a calendar for picking filing days, a leave-type lookup, an
 * HTML reason field and a horizontal attachment list, all filled from and written back to a
 * LeaveOrderContract presenter. The fragment keeps no order data of its own. User actions are
 * forwarded to the presenter, which answers through the LeaveOrderView methods, several of which
 * end in refreshView, a single pass that repaints every widget and decorator from presenter
 * getters. A submit can stop on a server check, shown as a dialog where yes resubmits skipping
 * that check and no resets the skip flags. Results from other screens come in through EventBus
 * handlers, filtered by field name or by this fragment's hashCode, and file picking runs through
 * permission request code 100000 and activity request code 1.
 */
package com.zaldator.m18leaveessp.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.asiabasehk.mcalendarview.DayView;
import com.asiabasehk.mcalendarview.MaterialCalendarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldator.m18base.custom.field.htmlField.HtmlField;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18base.custom.richEditor.RichEditorActivity;
import com.zaldator.m18base.custom.view.HtmlWebView;
import com.zaldator.m18base.custom.view.VerticalSwipeRefreshLayout;
import com.zaldator.m18base.fragment.AttachFragment;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.essp.SaveResult;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.R2;
import com.zaldator.m18leaveessp.activity.LeaveAppActivity;
import com.zaldator.m18leaveessp.activity.LeaveEnquiryActivity;
import com.zaldator.m18leaveessp.adapter.LeaveAppAttachAdapter;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveAppFooter;
import com.zaldator.m18leaveessp.model.LeaveAppMain;
import com.zaldator.m18mobile.AppliedLeaveDecorator;
import com.zaldator.m18mobile.AttachmentEditPresenter;
import com.zaldator.m18mobile.AttachmentSavedEvent;
import com.zaldator.m18mobile.AttachmentValidator;
import com.zaldator.m18mobile.ApiVersionChecker;
import com.zaldator.m18mobile.BaseEsspFragment;
import com.zaldator.m18mobile.ThrottledClickListener;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.FileDownloader;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.HolidayDecorator;
import com.zaldator.m18mobile.LeaveAppChangedEvent;
import com.zaldator.m18mobile.LeaveAppPresenter;
import com.zaldator.m18mobile.LeaveAppFooterPresenter;
import com.zaldator.m18mobile.LeaveOrderView;
import com.zaldator.m18mobile.LeaveApi;
import com.zaldator.m18mobile.LeaveDayDecorator;
import com.zaldator.m18mobile.LeaveOrderContract;
import com.zaldator.m18mobile.LeaveTypePickerParams;
import com.zaldator.m18mobile.LeaveTypeSearchEvent;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18mobile.NetworkUtils;
import com.zaldator.m18mobile.MarkedDateDecorator;
import com.zaldator.m18mobile.PublicHolidayDecorator;
import com.zaldator.m18mobile.RichEditorResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements LeaveOrderView so the presenter can drive it; its view fields are filled by
 * LeaveAppFragment_ViewBinding from the layout that getLayoutId returns.
 */
public class LeaveAppFragment extends BaseEsspFragment implements LeaveOrderView {

    @BindView(R2.id.iv_back)
    public ImageView ivBack;

    @BindView(R2.id.tv_title)
    public TextView tvTitle;

    @BindView(R2.id.iv_edit)
    public ImageView ivEdit;

    @BindView(R2.id.iv_save)
    public ImageView ivSave;

    @BindView(R2.id.lookup_leave_type)
    public LookupFieldHorizontal lookupLeaveType;

    @BindView(R2.id.srl_refresh)
    public VerticalSwipeRefreshLayout srlRefresh;

    @BindView(R2.id.calendar_view)
    public MaterialCalendarView calendarView;

    @BindView(R2.id.hf_leave_reason)
    public HtmlField hfLeaveReason;

    @BindView(R2.id.rv_file)
    public RecyclerView rvFile;

    @BindView(R2.id.iv_add_attach)
    public ImageView ivAddAttach;

    @BindView(R2.id.label)
    public TextView label;

    @BindView(R2.id.label_value)
    public TextView labelValue;


    /**
     * Set through setPresenter; every read and action in this fragment goes through it, and
     * initCalendar reads it, so it must be set before initView runs.
     */
    public LeaveOrderContract presenter;
    /**
     * Created in initAttachList with no data; each refreshView replaces its data with the
     * presenter's attachment list.
     */
    public LeaveAppAttachAdapter attachAdapter;

    /**
     * The decorators are created once, and refreshCalendarDecorators only swaps their data; this
     * one receives the presenter's workday marks.
     */
    public MarkedDateDecorator holidayDecorator = new MarkedDateDecorator();
    /**
     * Receives the presenter's leave days in refreshCalendarDecorators.
     */
    public HolidayDecorator weekendDecorator = new HolidayDecorator();
    public LeaveDayDecorator leaveDecorator = new LeaveDayDecorator();

    public PublicHolidayDecorator publicHolidayDecorator = new PublicHolidayDecorator();

    public AppliedLeaveDecorator appliedLeaveDecorator = new AppliedLeaveDecorator();

    public void setPresenter(LeaveOrderContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18leaveessp_fragment_leave_app;
    }

    /**
     * refreshView dereferences attachAdapter, so this must only run after initView has created the
     * adapter.
     */
    @Override
    public void enterEditMode() {
        super.enterEditMode();
        ivEdit.setVisibility(View.VISIBLE);
        ivSave.setVisibility(View.VISIBLE);
        refreshView();
    }

    /**
     * INVISIBLE rather than GONE keeps both icons' space in the layout, and unlike enterEditMode
     * no repaint happens here.
     */
    @Override
    public void enterReadOnlyMode() {
        super.enterReadOnlyMode();
        ivEdit.setVisibility(View.INVISIBLE);
        ivSave.setVisibility(View.INVISIBLE);
    }


    /**
     * Wires each listener to a small forwarding method, then builds the calendar and attachment
     * list before the first refreshView, since refreshView needs the adapter that initAttachList
     * creates.
     */
    @Override
    public void initView() {
        ivBack.setOnClickListener(this::onBackClick);
        tvTitle.setText(getPageTitle());

        lookupLeaveType.setLabel(R.string.m18leaveessp_leave_type);
        lookupLeaveType.setOnLookupListener(this::onLookupClick);

        srlRefresh.setColorSchemeResources(R.color.colorPrimary);
        srlRefresh.setOnRefreshListener(this::onRefresh);

        hfLeaveReason.setLabel(R.string.m18leaveessp_label_leave_reason);
        hfLeaveReason.setOnHtmlEditListener(this::onHtmlEditClick);

        ivAddAttach.setOnClickListener(this::onAddAttachClick);
        ivEdit.setOnClickListener(this::onEditClick);

        // Submit goes through ThrottledClickListener.onSingleClick, while the edit icon, which
        // saves a draft, uses a plain listener.
        ivSave.setOnClickListener(new ThrottledClickListener(){
            @Override
            public void onSingleClick(final View v) {
                presenter.submitLeave();
            }
        });

        initCalendar();
        initAttachList();
        refreshView();
    }

    /**
     * The starting month comes from presenter.getDateFromDay, so this depends on the presenter
     * already being set.
     */
    public final void initCalendar() {
        calendarView.setReadOnly(false);
        calendarView.setSelectionMode(2);
        calendarView.K();
        calendarView.l(
                holidayDecorator,
                weekendDecorator,
                leaveDecorator,
                appliedLeaveDecorator,
                publicHolidayDecorator
        );

        // The before-select callback hands the presenter's isDayWithinRange answer back to the
        // calendar; the change callback then reports each day change to the presenter.
        calendarView.setBeforeDateSelectListener(this::onBeforeDateSelect);
        calendarView.setOnDateChangedListener(this::onDateChanged);
        calendarView.setOnDateLongClickListener(this::onDateLongClick);
        calendarView.setOnMonthChangedListener(this::onMonthChanged);
        calendarView.setCurrentDate(presenter.getDateFromDay());

    }

    /**
     * The adapter starts with null data and is bound to the RecyclerView here, so item clicks
     * arrive as adapter positions.
     */
    public final void initAttachList() {
        rvFile.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        attachAdapter = new LeaveAppAttachAdapter(null);
        attachAdapter.bindToRecyclerView(rvFile);

        attachAdapter.setOnItemClickListener(this::onAttachClick);
        attachAdapter.setOnItemLongClickListener(this::onAttachLongClick);
    }

    /**
     * Decorators are refreshed first, then the leave type (always marked required), the selected
     * filing dates, the reason HTML together with the server URL, and the attachments.
     */
    @Override
    public void refreshView() {
        refreshCalendarDecorators();
        lookupLeaveType.setFieldRight(presenter.getLeaveTypeFieldRight());
        lookupLeaveType.setValue(presenter.getLeaveTypeName());
        lookupLeaveType.setRequire(true);
        calendarView.setSelectedDateList(presenter.getFilingDates());
        hfLeaveReason.setFieldRight(presenter.getReasonFieldRight());
        hfLeaveReason.setHtmlValue(presenter.getReason2(), NetworkUtils.getServerUrl());
        attachAdapter.setNewData(presenter.getAttachments());

        // The unit picks the label: "d" shows the total-day label and "h" the total-hour label,
        // both with getTotalDays as the value. A null or any other unit leaves label and value as
        // they were.
        if (presenter.getEntitleTypeUom2() != null) {
            if (presenter.getEntitleTypeUom2().equals("d")) {
                label.setText(R.string.m18leaveessp_label_leave_total_day);
                labelValue.setText(presenter.getTotalDays());
            } else if (presenter.getEntitleTypeUom2().equals("h")) {
                label.setText(R.string.m18leaveessp_label_leave_total_hour);
                labelValue.setText(presenter.getTotalDays());
            }
        }
    }

    /**
     * Copies five presenter collections into the decorator fields, so the day markings follow the
     * presenter's latest data after each refreshView.
     */
    @Override
    public void refreshCalendarDecorators() {
        holidayDecorator.setMarkedDates(presenter.getWorkdayMarks());
        weekendDecorator.setHolidays(presenter.getLeaveDays());
        leaveDecorator.setOrderInfoByDay(presenter.getOrderInfoMap());
        publicHolidayDecorator.setPublicHolidays(presenter.getPublicHolidayInfo());
        appliedLeaveDecorator.setAppliedLeaves(presenter.getRosterInfoMap());
        calendarView.D();
    }

    /**
     * Loading shares the swipe-refresh spinner, so pull-to-refresh and presenter-driven loads show
     * one indicator; hideCalendarLoading reuses hideLoading.
     */
    @Override
    public void showLoading() {
        srlRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        srlRefresh.setRefreshing(false);
    }

    /**
     * Yes resubmits skipping the day-range check through onConfirmYes; no resets the presenter's
     * skip flags.
     */
    @Override
    public void showConfirmDialog(int messageRes) {
        new DialogBuilder()
                .setMessageRes(messageRes)
                .setPositiveButton(R.string.m18leaveessp_btn_yes, LeaveAppFragment.this::onConfirmYes)
                .setNegativeButton(R.string.m18leaveessp_btn_no, LeaveAppFragment.this::onConfirmNo)
                .show(this);
    }

    /**
     * A failed save only shows a toast with the server message. A successful save shows the
     * message in a dialog, and only confirming it passes isSubmitSucceed on, so a save can succeed
     * while the submit reports false and the screen stays open.
     */
    @Override
    public void onSaveResult(SaveResult saveResult) {
        if (saveResult.isSaveSucceed()) {
            String saveSucceedMsg = getString(R.string.m18base_message_save_success);
            new DialogBuilder()
                    .setTitle(saveSucceedMsg)
                    .setMessage(saveResult.getMessage())
                    .setPositiveButton(R.string.m18base_btn_confirm, dialog -> onSaveConfirmed(saveResult, dialog))
                    .show(this);
        } else {
            showToast(saveResult.getMessage());
        }
    }

    private void onSaveConfirmed(SaveResult saveResult, DialogInterface dialog) {
        boolean isSuccess = saveResult.isSubmitSucceed();
        handleSubmitResult(isSuccess);
    }

    /**
     * Acts only on success with a host present: a LeaveAppActivity host goes back, a
     * LeaveEnquiryActivity host is relaunched, and any other host is left as it is.
     */
    public void handleSubmitResult(boolean isSuccess) {
        if (isSuccess && getHostActivity() != null) {
            if (getHostActivity() instanceof LeaveAppActivity) {
                goBack();
            } else if (getHostActivity() instanceof LeaveEnquiryActivity) {
                // Restart the enquiry screen so it shows the submitted application
                Intent intent = new Intent(context, getHostActivity().getClass());
                getHostActivity().finish();
                startActivity(intent);
            }
        }
    }

    /**
     * The fieldName extra "mainleave.reason" is the key that onSavedHtmlEvent matches when the
     * edited HTML returns, so both strings must stay equal.
     */
    @Override
    public void openRichEditor(String html) {
        Intent intent = new Intent(context, RichEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fieldName", "mainleave.reason");
        bundle.putString("title", getString(R.string.m18leaveessp_label_leave_reason));
        bundle.putString("html", html);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public LeaveOrderContract getPresenter() {
        return presenter;
    }

    /**
     * A success needs no feedback; only a failure is shown, through showError with the message.
     */
    @Override
    public void showInitResult(boolean success, String message) {
        if (!success) showError(message);
    }

    @Override
    public void notifyDataChanged() {
        refreshView();
    }

    @Override
    public void hideCalendarLoading() {
        hideLoading();
    }

    /**
     * Appends straight to the presenter's list without notifying the adapter, so the new item
     * shows on the next refreshView or adapter notification.
     */
    @Override
    public void addAttachment(Attachment attachment) {
        presenter.getAttachments().add(attachment);
    }

    /** The leave types the server offers, one to pick; the pick comes back as a LeaveTypeSearchEvent. */
    @Override
    public void openLeaveTypePicker(LeaveTypePickerParams params) {
        LeaveApi.getLeaveTypes()
                .compose(SchedulerProvider3.applySchedulers())
                .compose(getLifecycleTransformer().bindToLifecycle())
                .subscribe(types -> {
                    // Names are built in the server's order, so the tapped index which maps back
                    // to types.get(which) for the posted event.
                    String[] names = new String[types.size()];
                    for (int i = 0; i < names.length; i++) names[i] = types.get(i).getDesc();
                    // The event carries this fragment's hashCode so that onLeaveTypeSearchEvent
                    // ignores picks made for other instances.
                    new AlertDialog.Builder(requireContext()).setTitle(params.getTitle())
                            .setItems(names, (dialog, which) -> EventBus.getDefault().post(new LeaveTypeSearchEvent(hashCode(), types.get(which))))
                            .show();
                }, new ErrorConsumer() {
                    // A failed load only shows the throwable's message through showError; no
                    // picker opens.
                    @Override
                    public void onError(Throwable throwable) {
                        showError(throwable.getMessage());
                    }
                });
    }

    /**
     * String.valueOf turns a null type into the text "null", so null falls to default instead of
     * throwing. "pro" resets the skip flags and shows an error whose lone yes button resubmits
     * nothing; "rem" asks yes or no, where yes resubmits skipping the circle check and no resets
     * the flags. Any other value shows nothing.
     */
    @Override
    public void showLeaveCircleCheck(String type) {
        switch (String.valueOf(type)) {
            case "pro":
                presenter.resetSkipFlags();
                new DialogBuilder()
                        .setMessageRes(R.string.m18leaveessp_error_leave_circle_check)
                        .setPositiveText(R.string.m18leaveessp_btn_yes)
                        .show(this);
                break;

            case "rem":
                new DialogBuilder()
                        .setMessageRes(R.string.m18leaveessp_warn_leave_circle_check)
                        .setPositiveButton(R.string.m18leaveessp_btn_yes, LeaveAppFragment.this::onLeaveCircleConfirm)
                        .setNegativeButton(R.string.m18leaveessp_btn_no, LeaveAppFragment.this::onLeaveCircleCancel)
                        .show(this);
                break;

            default:
                break;
        }
    }

    /**
     * Same three-way handling as showLeaveCircleCheck, for the over-application check; yes on the
     * "rem" dialog resubmits through submitSkippingOverApp.
     */
    @Override
    public void showOverAppCheck(String type) {
        switch (String.valueOf(type)) {
            case "pro":
                presenter.resetSkipFlags();
                new DialogBuilder()
                        .setMessageRes(R.string.m18leaveessp_error_over_app_check)
                        .setPositiveText(R.string.m18leaveessp_btn_yes)
                        .show(this);
                break;

            case "rem":
                new DialogBuilder()
                        .setMessageRes(R.string.m18leaveessp_warn_over_app_check)
                        .setPositiveButton(R.string.m18leaveessp_btn_yes, LeaveAppFragment.this::onOverAppConfirm)
                        .setNegativeButton(R.string.m18leaveessp_btn_no, LeaveAppFragment.this::onOverAppCancel)
                        .show(this);
                break;

            default:
                break;
        }
    }

    /**
     * Unlike the other checks, a null or empty type still shows the warning with yes and no. "pro"
     * and "rem" follow the other checks, and both yes paths call submitSkippingHkslCon.
     */
    @Override
    public void showHkslConCheck(String type) {
        if (TextUtils.isEmpty(type)) {
            new DialogBuilder()
                    .setMessageRes(R.string.m18leaveessp_warn_hksl_con_check)
                    .setPositiveButton(R.string.m18leaveessp_btn_yes, LeaveAppFragment.this::onHkslConfirm)
                    .setNegativeButton(R.string.m18leaveessp_btn_no, LeaveAppFragment.this::onHkslCancel)
                    .show(this);
        } else {
            switch (type) {
                case "pro":
                    presenter.resetSkipFlags();
                    new DialogBuilder()
                            .setMessageRes(R.string.m18leaveessp_error_hksl_con_check)
                            .setPositiveText(R.string.m18leaveessp_btn_yes)
                            .show(this);
                    break;

                case "rem":
                    new DialogBuilder()
                            .setMessageRes(R.string.m18leaveessp_warn_hksl_con_check)
                            .setPositiveButton(R.string.m18leaveessp_btn_yes, LeaveAppFragment.this::onRemindHkslConfirm)
                            .setNegativeButton(R.string.m18leaveessp_btn_no, LeaveAppFragment.this::onRemindHkslCancel)
                            .show(this);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Only the reason field's result is taken; it is written both to the view and to the
     * presenter, so a later refreshView shows the same HTML.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSavedHtmlEvent(RichEditorResultEvent event) {
        if (event.getFieldName().equals("mainleave.reason")) {
            hfLeaveReason.setHtmlValue(event.getHtml(), NetworkUtils.getServerUrl());
            presenter.setReason2(event.getHtml());
        }
    }

    /**
     * The footer gets its own presenter over the same LeaveApp and footer data plus fragmentId,
     * and is pushed with addFragment.
     */
    @Override
    public void showLeaveAppFooter(@NonNull LeaveApp leaveApp, @NonNull LeaveAppFooter orderFooter, int fragmentId) {
        LeaveAppFooterFragment footerFragment = new LeaveAppFooterFragment();
        footerFragment.setFooterPresenter(new LeaveAppFooterPresenter(footerFragment, leaveApp, orderFooter, fragmentId));
        addFragment(footerFragment);
    }

    /**
     * The header gets its own LeaveAppPresenter over the same LeaveApp and main data, and is
     * pushed with addFragment.
     */
    @Override
    public void showLeaveAppHeader(@NonNull LeaveApp leaveApp, @NonNull LeaveAppMain orderMain) {
        LeaveAppHeaderFragment headerFragment = new LeaveAppHeaderFragment();
        headerFragment.setHeaderPresenter(new LeaveAppPresenter(headerFragment, leaveApp, orderMain));
        addFragment(headerFragment);
    }

    private void onBackClick(View v) {
        goBack();
    }

    private void onLookupClick(View v) {
        presenter.showLeaveTypePicker();
    }

    /**
     * A pull-to-refresh reloads through loadMonthRange for the calendar's current date, not for
     * the selected days.
     */
    private void onRefresh() {
        presenter.loadMonthRange(calendarView.getCurrentDate());
    }

    private void onHtmlEditClick(HtmlWebView v) {
        presenter.openReasonEditor();
    }

    private void onAddAttachClick(View v) {
        pickFile();
    }

    private void onEditClick(View v) {
        presenter.saveDraft();
    }

    private boolean onBeforeDateSelect(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        return presenter.isDayWithinRange(date, selected);
    }

    private void onDateChanged(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        presenter.onDaySelected(date, selected);
    }

    /**
     * A long press needs a leave type first: with an empty lookup value it shows a toast joining
     * the search label and the leave-type label; otherwise the day goes to
     * presenter.onFooterSelected.
     */
    private void onDateLongClick(DayView dayView, CalendarDay date, boolean selected) {
        if (lookupLeaveType.getValue().isEmpty()) {
            showToast(getString(R.string.m18base_search_label) + getString(R.string.m18leaveessp_leave_type));
        } else {
            presenter.onFooterSelected(date, selected);
        }
    }

    /**
     * A month change is forwarded to presenter.onDayClick with the new month's date.
     */
    private void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        presenter.onDayClick(date);
    }

    /**
     * openAttachment and showDeleteAttachDialog both return early when the item is null.
     */
    private void onAttachClick(BaseQuickAdapter adapter, View view, int pos) {
        openAttachment(attachAdapter.getItem(pos));
    }

    private boolean onAttachLongClick(BaseQuickAdapter adapter, View view, int pos) {
        showDeleteAttachDialog(attachAdapter.getItem(pos));
        // Returns true, so the long press is reported as consumed.
        return true;
    }

    /**
     * Deleting needs a confirm, and cancel only closes the dialog; the message embeds the
     * attachment's description.
     */
    public final void showDeleteAttachDialog(Attachment attachment) {
        if (attachment == null) return;

        new DialogBuilder()
                .setTitle(R.string.m18leaveessp_title_delete_attach)
                .setMessage(getString(R.string.m18leaveessp_message_delete_attach, attachment.getDesc()))
                .setPositiveButton(R.string.m18base_btn_confirm, dialog -> deleteAttachment(attachment, dialog))
                .setNegativeText(R.string.m18base_btn_cancel)
                .show(this);
    }

    private void deleteAttachment(Attachment attachment, DialogInterface dialog) {
        presenter.removeAttachment(attachment);
    }

    /**
     * Opens an AttachFragment on attachment.clone() and the presenter's list, tagged with this
     * fragment's hashCode; the matching AttachmentSavedEvent later refreshes the list here.
     */
    @Override
    public void openAttachment(Attachment attachment) {
        if (attachment == null) return;

        AttachFragment attachFragment = new AttachFragment();
        attachFragment.setPresenter(new AttachmentEditPresenter(attachFragment, hashCode(), presenter.getAttachments(), attachment.clone()));
        addFragment(attachFragment);
    }

    /**
     * Events from attachment screens opened by other instances carry a different owner hash and
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSavedAttachEvent(AttachmentSavedEvent event) {
        if (hashCode() == event.getOwnerHash()) {
            attachAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The HKSL dialogs from both branches of showHkslConCheck share outcomes: yes resubmits
     * skipping that check, no resets the skip flags.
     */
    private void onHkslConfirm(DialogInterface dialog) {
        presenter.submitSkippingHkslCon();
    }

    private void onHkslCancel(DialogInterface dialog) {
        presenter.resetSkipFlags();
    }

    private void onRemindHkslConfirm(DialogInterface dialog) {
        presenter.submitSkippingHkslCon();
    }

    private void onRemindHkslCancel(DialogInterface dialog) {
        presenter.resetSkipFlags();
    }

    private void onLeaveCircleConfirm(DialogInterface dialog) {
        presenter.submitSkippingCircleCheck();
    }

    private void onLeaveCircleCancel(DialogInterface dialog) {
        presenter.resetSkipFlags();
    }

    private void onOverAppConfirm(DialogInterface dialog) {
        presenter.submitSkippingOverApp();
    }

    private void onOverAppCancel(DialogInterface dialog) {
        presenter.resetSkipFlags();
    }

    private void onConfirmYes(DialogInterface dialog) {
        presenter.submitSkippingDayRange();
    }

    private void onConfirmNo(DialogInterface dialog) {
        presenter.resetSkipFlags();
    }

    /**
     * Moves the calendar to the first day of the order's start month whenever the application
     * changes. dateFrom is read by position, characters 0 to 3 as year and 5 to 6 as month, so a
     * null, shorter or non-numeric value throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveAppChangedEvent(LeaveAppChangedEvent event) {
        String dateFrom = presenter.getOrder().getOrderMain().getDateFrom();
        int year = Integer.parseInt(dateFrom.substring(0, 4));
        int month = Integer.parseInt(dateFrom.substring(5, 7));
        // One is subtracted from the parsed month before it is passed on with day 1.
        CalendarDay date = CalendarDay.b(year, month - 1, 1);
        calendarView.setCurrentDate(date);
        // Posting runs refreshView on a later pass of the main thread's message queue, after this
        // handler returns, rather than inside it.
        calendarView.post(this::refreshView);
    }

    /**
     * Takes only picks whose requester hash is this fragment's, matching what openLeaveTypePicker
     * posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveTypeSearchEvent(LeaveTypeSearchEvent event) {
        if (hashCode() == event.getRequesterHash()) {
            presenter.selectLeaveType(event.getSearchResult());
        }
    }

    /**
     * Opens the system file chooser when storage access is granted, otherwise requests it with
     * code 100000 and lets onRequestPermissionsResult open the chooser. From API 33 all three
     * media permissions are needed; below that READ_EXTERNAL_STORAGE is needed, plus
     * WRITE_EXTERNAL_STORAGE only below API 30, so an API 31 device asks only for read.
     */
    public final void pickFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// TIRAMISU对应API 33
            if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_MEDIA_AUDIO") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED) {
                // Any MIME type is accepted, and the choice returns to onActivityResult under
                // request code 1.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 1);
            } else {
                requestPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO"}, 100000);
            }
        } else {
            if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 1);
            } else {
                requestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? new String[]{"android.permission.READ_EXTERNAL_STORAGE"}
                        : new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 100000);
            }
        }
    }

    /**
     * The chooser opens only when the first result for code 100000 is granted; an empty result
     * array or a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a file picked through pickFile's request is handled, with its size. super runs
        // afterwards in every case.
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // The size comes from the File resolved for the Uri, and the current user is passed to
            // createAttachment.
            java.io.File file = FileDownloader.getFile(context, uri);
            Attachment attachment = AttachmentValidator.createAttachment(file, file.length(), "", "", ApiVersionChecker.getInstance().getCurrentUser());
            String realPath = FileOpener.getRealPath(getContext(), uri);
            // Without a resolvable path, fall back to the alternative path of the picked file
            boolean useFallbackPath = realPath == null || realPath.isEmpty();
            if (useFallbackPath) {
                attachment.setPath(FileOpener.getFallbackPath(getContext(), uri));
            }
            // The flag tells the presenter whether the fallback path was set on the attachment.
            presenter.uploadAttachment(attachment, useFallbackPath);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
