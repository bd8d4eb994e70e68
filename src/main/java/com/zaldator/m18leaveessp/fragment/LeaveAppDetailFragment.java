/*
 * Shows one leave application as read-only fields, offers the actions the presenter allows, and
 * manages its attachment list. initView needs setPresenter to have been called and the views
 * bound. It fills labels, field rights, values and button visibility from the presenter, then
 * builds the horizontal attachment adapter that refreshData and the saved-attachment event later
 * feed. Button clicks either open a sibling page through the parent fragment or show a confirm
 * dialog whose positive button calls the presenter, and the success dialogs finish the host
 * activity. Picking a file runs through a permission check, the system chooser and
 * onActivityResult, and whenever the attachment list may have changed a FlagHolder telling whether
 * it is non-empty is posted on the default EventBus.
 */
package com.zaldator.m18leaveessp.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18base.custom.field.charTextField.CharTextFieldHorizontal;
import com.zaldator.m18base.fragment.AttachFragment;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.R2;
import com.zaldator.m18leaveessp.adapter.LeaveAppAttachAdapter;
import com.zaldator.m18mobile.AttachmentEditPresenter;
import com.zaldator.m18mobile.AttachListPresenter;
import com.zaldator.m18workflow.fragment.AttachListFragment;
import com.zaldator.m18mobile.AttachmentSavedEvent;
import com.zaldator.m18mobile.AttachmentValidator;
import com.zaldator.m18mobile.ApiVersionChecker;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.FileDownloader;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.FlagHolder;
import com.zaldator.m18mobile.LeaveAppDetailView;
import com.zaldator.m18mobile.LeaveOrderPresenter;
import com.zaldator.m18mobile.LeaveAppView;
import com.zaldator.m18mobile.LeaveSaveEvent;
import com.zaldator.m18mobile.BaseEsspFragment;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.LeaveDetailPage;
import com.zaldator.m18mobile.LeaveCancelPresenter;
import com.zaldator.m18mobile.M18FragmentBase;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaveAppDetailFragment extends BaseEsspFragment implements LeaveAppDetailView, LeaveDetailPage {

    /**
     * Source of every value, right and flag shown on this page and target of the confirm actions;
     * it must be set through setPresenter before initView runs, because initView reads it straight
     * away.
     */
    public LeaveAppView presenter;
    /**
     * Created in initAttachList, so refreshData and onSavedAttachEvent only work after initView
     * has run.
     */
    public LeaveAppAttachAdapter attachAdapter;

    /**
     * Each annotated view field below is filled by LeaveAppDetailFragment_ViewBinding from the
     * inflated layout and set back to null by its unbind.
     */
    @BindView(R2.id.ctv_leave_code)
    public CharTextFieldHorizontal ctvLeaveCode;
    @BindView(R2.id.ctv_date_from)
    public CharTextFieldHorizontal ctvDateFrom;
    @BindView(R2.id.ctv_date_to)
    public CharTextFieldHorizontal ctvDateTo;
    @BindView(R2.id.ctv_ttl_days)
    public CharTextFieldHorizontal ctvTtlDays;
    @BindView(R2.id.ctv_apv_status)
    public CharTextFieldHorizontal ctvApvStatus;
    @BindView(R2.id.ctv_period)
    public CharTextFieldHorizontal ctvPeriod;
    @BindView(R2.id.ctv_leave_type)
    public CharTextFieldHorizontal ctvLeaveType;
    @BindView(R2.id.ctv_filing_date)
    public CharTextFieldHorizontal ctvFilingDate;
    @BindView(R2.id.ctv_start_date)
    public CharTextFieldHorizontal ctvStartDate;
    @BindView(R2.id.ctv_end_date)
    public CharTextFieldHorizontal ctvEndDate;
    @BindView(R2.id.ctv_start_time)
    public CharTextFieldHorizontal ctvStartTime;
    @BindView(R2.id.ctv_end_time)
    public CharTextFieldHorizontal ctvEndTime;
    @BindView(R2.id.ctv_day)
    public CharTextFieldHorizontal ctvDay;

    @BindView(R2.id.btn_cancel)
    public Button btnCancel;
    @BindView(R2.id.btn_delete)
    public Button btnDelete;
    @BindView(R2.id.btn_edit)
    public Button btnEdit;
    @BindView(R2.id.btn_callback)
    public Button btnCallback;

    @BindView(R2.id.ll_add_attach)
    public LinearLayout llAddAttach;
    @BindView(R2.id.rv_file)
    public RecyclerView rvFile;
    @BindView(R2.id.iv_search_attach)
    public AppCompatImageView ivSearchAttach;

    private void onAddAttachClick(View view) {
        requestAttachFile();
    }

    private void onSearchAttachClick(View view) {
        openAttachList();
    }

    private void onCancelClick(View view) {
        openCancelLeave();
    }

    private void onDeleteClick(View view) {
        showDeleteConfirm();
    }

    private void onEditClick(View view) {
        openEditLeave();
    }

    private void onCallbackClick(View view) {
        showCallbackConfirm();
    }

    // call back action
    private void onCallbackConfirmed(DialogInterface da) {
        presenter.submit();
    }

    private void onDeleteConfirmed(DialogInterface da) {
        presenter.save();
    }

    private void onDeleteAttachConfirmed(Attachment attachment, DialogInterface da) {
        presenter.removeAttachment(attachment);
    }

    /**
     * The callback and delete success handlers both close the whole host activity instead of
     * returning to an earlier page; when there is no host activity nothing happens.
     */
    private void onCallbackSuccessConfirmed(DialogInterface da) {
        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    private void onDeleteSuccessConfirmed(DialogInterface da) {
        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    /**
     * A null item is ignored by the null checks in openAttachment and confirmDeleteAttach, so such
     * a tap or long press does nothing.
     */
    private void onAttachItemClick(BaseQuickAdapter adapter, View view, int position) {
        openAttachment(attachAdapter.getItem(position));
    }

    private boolean onAttachItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        confirmDeleteAttach(attachAdapter.getItem(position));
        // This value becomes the long-click listener's return value; true consumes the long press
        // so the normal click does not also fire.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18leaveessp_fragment_leave_app_detail;
    }

    @Override
    public void initView() {
        // Each click only forwards to one public method; for example, the delete button goes to
        // showDeleteConfirm, which asks first and calls the presenter only on confirm.
        btnCancel.setOnClickListener(this::onCancelClick);
        btnDelete.setOnClickListener(this::onDeleteClick);
        btnEdit.setOnClickListener(this::onEditClick);
        btnCallback.setOnClickListener(this::onCallbackClick);
        llAddAttach.setOnClickListener(this::onAddAttachClick);
        ivSearchAttach.setOnClickListener(this::onSearchAttachClick);

        /* Field Label */
        ctvTtlDays.setLabel(presenter.isEntitleUomEmpty() ? R.string.m18leaveessp_applied_hours : R.string.m18leaveessp_applied_days);
        // As on the line above, an empty entitlement unit picks the hours wording and any other
        // unit the days wording; for example, isEntitleUomEmpty() true gives applied hours and
        // leave hours.
        ctvDay.setLabel(presenter.isEntitleUomEmpty() ? R.string.m18leaveessp_leave_hours : R.string.m18leaveessp_leave_days);

        // Each field gets an access right and then a value from the presenter, paired exactly as
        // written; the getters are read only here, so later presenter changes reach these fields
        // only if initView runs again.
        ctvLeaveCode.setFieldRight(presenter.getPeriodRight());
        ctvDateFrom.setFieldRight(presenter.getLeaveTypeRight());
        ctvDateTo.setFieldRight(presenter.getAttachmentRight());
        ctvTtlDays.setFieldRight(presenter.getGrantRight());
        ctvApvStatus.setFieldRight(presenter.getFilingDateRight());
        ctvPeriod.setFieldRight(presenter.getStartTimeRight());
        ctvLeaveType.setFieldRight(presenter.getStartDateRight());
        ctvFilingDate.setFieldRight(presenter.getDaysRight());
        ctvStartDate.setFieldRight(presenter.getEntitleRight());
        ctvStartTime.setFieldRight(presenter.getLeaveTypeDescRight());
        ctvEndDate.setFieldRight(presenter.getEndDateRight());
        ctvEndTime.setFieldRight(presenter.getRemarkRight());
        ctvDay.setFieldRight(presenter.getEndTimeRight());

        ctvLeaveCode.setValue(presenter.getLeaveTypeId());
        ctvDateFrom.setValue(presenter.getStatus2());
        ctvDateTo.setValue(presenter.getNote());
        ctvTtlDays.setValue(presenter.getStatusText());
        ctvApvStatus.setValue(presenter.getTitleResId());
        ctvPeriod.setValue(presenter.getMessageResId());
        ctvLeaveType.setValue(presenter.getLeaveTypeDesc());
        ctvFilingDate.setValue(presenter.getFilingDate());
        ctvStartDate.setValue(presenter.getStartDate());
        ctvEndDate.setValue(presenter.getEndDate());
        ctvStartTime.setValue(presenter.getStartTime());
        ctvEndTime.setValue(presenter.getEndTime());
        ctvDay.setValue(presenter.getDescription());

        // A button is shown only when its own presenter flag is true and isGrantAllowed() is
        // false; for example, isDaysEditable() true with isGrantAllowed() true still hides
        // btnCancel, and GONE also frees the button's space.
        btnCancel.setVisibility(presenter.isDaysEditable() && !presenter.isGrantAllowed() ? View.VISIBLE : View.GONE);
        btnDelete.setVisibility(presenter.isAttachmentEditable() && !presenter.isGrantAllowed() ? View.VISIBLE : View.GONE);
        btnEdit.setVisibility(presenter.isCancellable() && !presenter.isGrantAllowed() ? View.VISIBLE : View.GONE);
        btnCallback.setVisibility(presenter.isSubmitEnabled() && !presenter.isGrantAllowed() ? View.VISIBLE : View.GONE);

        // The add-attachment row follows the same rule, keyed on isDraft().
        llAddAttach.setVisibility(presenter.isDraft() && !presenter.isGrantAllowed() ? View.VISIBLE : View.GONE);

        // Tells subscribers whether the presenter holds at least one attachment; an empty list
        // posts false.
        EventBus.getDefault().post(new FlagHolder(!presenter.getAttachments().isEmpty()));

        // Runs last so that the adapter exists before refreshData or a saved-attachment event uses
        // it; the adapter starts with no data.
        initAttachList();
    }

    @Override
    public void refreshData() {
        EventBus.getDefault().post(new FlagHolder(!presenter.getAttachments().isEmpty()));
        // Hands the adapter the presenter's list, the same list that addAttachment appends to.
        attachAdapter.setNewData(presenter.getAttachments());
    }

    /**
     * The presenter's cancel reason and remark are formatted into the message; only the confirm
     * button has a handler, and it calls onCallbackConfirmed.
     */
    public final void showCallbackConfirm() {
        new DialogBuilder()
                .setMessage(getString(R.string.m18leaveessp_message_callback_leave_app, presenter.getCancelReason(), presenter.getCancelRemark()))
                .setPositiveButton(R.string.m18base_btn_confirm, this::onCallbackConfirmed)
                .setNegativeText(R.string.m18base_btn_cancel)
                .show(this);
    }

    /**
     * Built like the callback dialog, with confirm going to onDeleteConfirmed.
     */
    public final void showDeleteConfirm() {
        new DialogBuilder()
                .setMessage(getString(R.string.m18leaveessp_message_delete_leave_app, presenter.getCancelReason(), presenter.getCancelRemark()))
                .setPositiveButton(R.string.m18base_btn_confirm, this::onDeleteConfirmed)
                .setNegativeText(R.string.m18base_btn_cancel)
                .show(this);
    }

    /**
     * A single-button dialog; confirming it finishes the host activity through
     * onCallbackSuccessConfirmed.
     */
    @Override
    public void showCallbackSuccess() {
        new DialogBuilder()
                .setMessage(R.string.m18leaveessp_message_callback_successful)
                .setPositiveButton(R.string.m18base_btn_confirm, this::onCallbackSuccessConfirmed)
                .show(this);
    }

    /**
     * Same pattern as showCallbackSuccess, ending in onDeleteSuccessConfirmed.
     */
    @Override
    public void showDeleteSuccess() {
        new DialogBuilder()
                .setMessage(R.string.m18leaveessp_message_delete_successful)
                .setPositiveButton(R.string.m18base_btn_confirm, this::onDeleteSuccessConfirmed)
                .show(this);
    }

    /**
     * The cancel page is started as a sibling through the parent fragment, which must be an
     * M18FragmentBase; with no parent the call ends in a NullPointerException, and with another
     * parent type in a ClassCastException.
     */
    public final void openCancelLeave() {
        LeaveCancelFragment fragment = new LeaveCancelFragment();
        fragment.setPresenter(new LeaveCancelPresenter(fragment, presenter.getLeaveCancel()));
        final M18FragmentBase parent = (M18FragmentBase) getParentFragment();
        parent.startSiblingFragment(fragment);
    }

    public final void openEditLeave() {
        LeaveAppFragment fragment = new LeaveAppFragment();
        // The edit page is built on the object returned by clone() rather than on the displayed
        // leave application itself.
        fragment.setPresenter(new LeaveOrderPresenter(fragment, presenter.getLeaveApp().clone()));
        final M18FragmentBase parent = (M18FragmentBase) getParentFragment();
        parent.startSiblingFragment(fragment);
    }

    /**
     * Returns true once the back press has been handed to an M18Activity host's
     * onBackPressedSupport; any other host, or none, gets false.
     */
    @Override
    public boolean onBackPressed() {
        if (getHostActivity() instanceof M18Activity) {
            ((M18Activity) getHostActivity()).onBackPressedSupport();
            return true;
        }
        return false;
    }

    /**
     * Reached by long press. A null attachment is ignored; otherwise the dialog names the
     * attachment by its description, and only confirm removes it through the presenter.
     */
    public final void confirmDeleteAttach(Attachment attachment) {
        if(attachment == null) {
            return;
        }

        new DialogBuilder()
                .setTitle(R.string.m18leaveessp_title_delete_attach)
                .setMessage(getString(R.string.m18leaveessp_message_delete_attach, attachment.getDesc()))
                .setPositiveButton(R.string.m18base_btn_confirm, da -> onDeleteAttachConfirmed(attachment, da))
                .setNegativeText(R.string.m18base_btn_cancel)
                .show(this);
    }

    public final void openAttachList() {
        AttachListFragment fragment = new AttachListFragment();
        // The list page gets 0L, the "leaveapp" key and the leave type id, and is started through
        // the parent like the other sibling pages.
        fragment.setPresenter(new AttachListPresenter(fragment, 0L, "leaveapp", presenter.getLeaveTypeId()));
        final M18FragmentBase parent = (M18FragmentBase) getParentFragment();
        parent.startSiblingFragment(fragment);
    }

    /** The page's presenter has no set-up of its own. */
    @Override
    public BaseView2 getPresenter() {
        return null;
    }

    public void setPresenter(LeaveAppView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void openAttachment(Attachment attachment) {
        if(attachment == null) {
            return;
        }

        AttachFragment attachFragment = new AttachFragment();
        attachFragment.setPresenter(new AttachmentEditPresenter(attachFragment, hashCode(),
                presenter.getAttachments(), attachment.clone()));
        startSiblingFragment(attachFragment);
    }

    public final void initAttachList() {
        // The attachments scroll sideways in normal, non-reversed order.
        rvFile.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        attachAdapter = new LeaveAppAttachAdapter(null);
        attachAdapter.bindToRecyclerView(rvFile);
        // A plain tap opens the attachment editor; a long press asks to delete.
        attachAdapter.setOnItemClickListener(this::onAttachItemClick);
        attachAdapter.setOnItemLongClickListener(this::onAttachItemLongClick);
    }

    public final void requestAttachFile() {
        // From TIRAMISU on, all three media read permissions must be granted; earlier versions
        // need read storage, plus write storage only below R. If any is missing, the same set is
        // requested with code 100000, and onRequestPermissionsResult opens the chooser once all
        // are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 1);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}, 100000);
            }
        } else {
            // From R on, the SDK test short-circuits the write-storage check, so only read storage
            // is needed there.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 1);
            } else {
                requestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100000);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code used by requestAttachFile is handled; an empty result array, as
        // after an interrupted request, does nothing.
        if (requestCode == 100000) {
            if (grantResults.length > 0) {
                // The first entry is checked on its own, then the loop checks every entry; for
                // example, results [GRANTED, DENIED] stop at the second entry, no chooser opens
                // and no message is shown.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean hasPermission = true;
                    for (int grant : grantResults) {
                        if (grant != PackageManager.PERMISSION_GRANTED) {
                            hasPermission = false;
                            break;
                        }
                    }

                    if (hasPermission) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);

                        startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 1);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, as when the chooser returns nothing, leaves the presenter untouched.
        if (data != null) {
            boolean isNew = false;
            Uri uri = data.getData();
            // The picked URI is turned into a file and wrapped as an attachment for the current
            // user, with 0L and two empty strings as the other arguments.
            Attachment attachment = AttachmentValidator.createAttachment(FileDownloader.getFile(context, uri), 0L,
                    "", "", ApiVersionChecker.getInstance().getCurrentUser());
            // If no real path can be resolved, whether null or empty, the fallback path is stored
            // and the attachment is flagged new; requireNonNull throws a NullPointerException if
            // the fallback is null as well.
            if (FileOpener.getRealPath(getContext(), uri) == null || FileOpener.getRealPath(getContext(), uri).isEmpty()) {
                isNew = true;
                attachment.setPath(Objects.requireNonNull(FileOpener.getFallbackPath(getContext(), uri)));
            }
            presenter.setAttachmentSelected(attachment, isNew);
        }
        // The superclass still receives every result, including ones with null data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus delivers this on the main thread; any LeaveSaveEvent makes the presenter reload,
     * whoever posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveAttachSaveEvent(LeaveSaveEvent event) {
        presenter.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSavedAttachEvent(AttachmentSavedEvent event) {
        // Matches the owner hash passed to AttachmentEditPresenter in openAttachment, so saves
        // from editors opened by other pages are ignored; the adapter is only told to redraw and
        // gets no new list.
        if (hashCode() == event.getOwnerHash()) {
            EventBus.getDefault().post(new FlagHolder(!presenter.getAttachments().isEmpty()));
            attachAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void showLoadingMessage(String message) {
        showLoadingDialog(message);
    }

    @Override
    public void dismissLoading() {
        hideLoadingDialog();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void addAttachment(Attachment attachment) {
        // Appends straight to the presenter's list without notifying the adapter or posting a
        // FlagHolder; the new item shows after refreshData or a matching saved event.
        presenter.getAttachments().add(attachment);
    }

    /** Saved: nothing is left to save. */
    @Override
    public void onAttachmentsSaved() {
        EventBus.getDefault().post(new FlagHolder(false));
    }

    @Override
    public void handleBack() {
        // The result of onBackPressed is ignored here.
        onBackPressed();
    }
}
