/*
 * Shows one workflow case: a header with module, document code, summary, status and creator
 * avatar, a grid of menu entries, and a detail area. The detail area is either a two-tab pager
 * (editable fields plus timeline) or a timeline alone. The fragment is the view for an
 * ActionHandler presenter, which must be set before initViews runs. The presenter loads data and
 * calls back into showWorkflow or showMonitor, which fill the header and pick the layout through
 * loadWorkflowDetail. User actions go out as presenter calls and EventBus posts, and lookup
 * results come back as EventBus events filtered by this fragment's hashCode.
 */
package com.zaldator.m18workflow.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.kwondo.scopestorage.core.bean.Content;
import com.zaldator.m18base.fragment.AttachFragment;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18mobile.ActionHandler;
import com.zaldator.m18mobile.AddApproverEvent;
import com.zaldator.m18mobile.AddCommentatorEvent;
import com.zaldator.m18mobile.ApproverDialogParams;
import com.zaldator.m18mobile.AssignApproverEvent;
import com.zaldator.m18mobile.AttachListPresenter;
import com.zaldator.m18mobile.AttachmentChangedEvent;
import com.zaldator.m18mobile.AttachmentPresenter;
import com.zaldator.m18mobile.AvatarLoader;
import com.zaldator.m18mobile.BaseLookup;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.ChangeNoteListPresenter;
import com.zaldator.m18mobile.CommentDialogParams;
import com.zaldator.m18mobile.DetailBackEvent;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.FileDownloader;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.LoadingDialogEvent;
import com.zaldator.m18mobile.LoadingStateEvent;
import com.zaldator.m18mobile.LoadingView2;
import com.zaldator.m18mobile.LookupRequest;
import com.zaldator.m18mobile.ModuleLauncher;
import com.zaldator.m18mobile.ModuleMessParser;
import com.zaldator.m18mobile.PhotoUrlBuilder;
import com.zaldator.m18mobile.RetrieveSucceededEvent;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18mobile.ShowLoadingEvent;
import com.zaldator.m18mobile.ThrottledClickListener;
import com.zaldator.m18mobile.TabPagerAdapter;
import com.zaldator.m18mobile.TimelinePresenter;
import com.zaldator.m18mobile.TimelineRefreshEvent;
import com.zaldator.m18mobile.WorkflowRefreshEvent;
import com.zaldator.m18mobile.UserLookupFragmentProvider;
import com.zaldator.m18mobile.WorkflowApi;
import com.zaldator.m18mobile.WorkflowFieldPresenter;
import com.zaldator.m18mobile.WorkflowHelper;
import com.zaldator.m18mobile.WorkflowView;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.R2;
import com.zaldator.m18workflow.adapter.AllowedActionAdapter;
import com.zaldator.m18workflow.adapter.AllowedActionDetailAdapter;
import com.zaldator.m18workflow.adapter.ModuleAdapter;
import com.zaldator.m18workflow.adapter.OperationAdapter;
import com.zaldator.m18workflow.model.ActionDetailItem;
import com.zaldator.m18workflow.model.ActionItem;
import com.zaldator.m18workflow.model.AddCommentAction;
import com.zaldator.m18workflow.model.AllowedAction;
import com.zaldator.m18workflow.model.Menu;
import com.zaldator.m18workflow.model.Monitor;
import com.zaldator.m18workflow.model.MyWorkflow;
import com.zaldator.m18workflow.model.User;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkflowDetailFragment extends M18FragmentBase implements WorkflowView {

    /**
     * Click timestamp shared by every instance, since it is static. openDocument throttles against
     * it with 1500 ms and onActionItemClicked with 1000 ms, so a click accepted by one also delays
     * the other. For example, after an accepted click at 10000 ms, a document tap at 11200 ms (gap
     * 1200) is ignored, while an action tap at that moment passes.
     */
    public static long lastClickTime = 0;

    @BindView(R2.id.iv_save)
    public ImageView ivSave;
    @BindView(R2.id.iv_retrieve)
    public ImageView ivRetrieve;
    @BindView(R2.id.iv_back)
    public ImageView ivBack;
    @BindView(R2.id.tv_title)
    public TextView tvTitle;
    @BindView(R2.id.iv_add)
    public ImageView ivAdd;
    @BindView(R2.id.tv_document_no)
    public TextView tvDocumentNo;
    @BindView(R2.id.tv_case_summary)
    public TextView tvCaseSummary;
    @BindView(R2.id.lv_status)
    public TextView lvStatus;
    @BindView(R2.id.iv_user_photo)
    public ImageView ivUserPhoto;
    @BindView(R2.id.tv_create_user)
    public TextView tvCreateUser;
    @BindView(R2.id.tab_menu)
    public TabLayout tabMenu;
    @BindView(R2.id.vp_fragment)
    public ViewPager vpFragment;
    @BindView(R2.id.bnv_operation)
    public RecyclerView bnvOperation;
    @BindView(R2.id.coordinatorLayout)
    public CoordinatorLayout coordinatorLayout;
    @BindView(R2.id.linearLayout)
    public LinearLayout linearLayout;
    @BindView(R2.id.tl_title)
    public TextView tlTitle;

    /**
     * Created in initViews; showMenus skips while it is still null, so menus delivered earlier are
     * dropped.
     */
    public ModuleAdapter menuAdapter;
    /**
     * Holds the fields page; it is only created in setupTabs, so it stays null in the
     * timeline-only layout.
     */
    public WorkflowInfoFragment infoFragment;
    public ActionHandler presenter;
    public AlertDialog commentDialog;
    /**
     * Replaced with a new TimelineFragment each time loadWorkflowDetail builds a layout.
     */
    public TimelineFragment timelineFragment;
    public TabPagerAdapter pagerAdapter;
    public FragmentTransaction transaction;
    /**
     * Copied from the last MyWorkflow passed to showWorkflow and handed to AttachmentPresenter by
     * showAttachment; it stays 0 until then.
     */
    public long handleId = 0;
    /**
     * True while field edits are unsaved. A ShowLoadingEvent sets it when the presenter allows
     * modifying. A LoadingStateEvent with loading false clears it, and so does confirming the back
     * dialog. It decides whether back asks first and whether page 0 shows the save icon.
     */
    public boolean modified = false;

    @Override
    public int getLayoutId() {
        return R.layout.m18workflow_fragment_workflow_detail;
    }

    /**
     * Opens the system file chooser for any MIME type if the needed permissions are held, or
     * requests them. On API 33 and above all three READ_MEDIA permissions must be granted. Below
     * that, READ_EXTERNAL_STORAGE is needed, plus WRITE_EXTERNAL_STORAGE only below API 30. The
     * permission request uses code 100000, so onRequestPermissionsResult can open the chooser once
     * all are granted.
     */
    @Override
    public void showEmpty() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                // 权限已经打开，创建一个 Intent 打开文件管理器
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Request code 1 is the only code onActivityResult acts on.
                startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 1);
            } else {
                // 请求权限
                requestPermissions(new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO}, 100000);
            }
        } else {
            // The API 30 check short-circuits the second test, so WRITE_EXTERNAL_STORAGE is only
            // checked on API 29 and lower.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                // 权限已经打开，创建一个 Intent 打开文件管理器
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 1);
            } else {
                // 请求权限
                requestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100000);
            }
        }
    }


    @Override
    public void showMenus(List<Menu> list) {
        if (menuAdapter != null) {
            menuAdapter.setNewData(list);
        }
    }

    @Override
    public void showWorkflow(@NonNull MyWorkflow myWorkflow) {
        // The add icon keeps its space as INVISIBLE when modifying is not allowed, while the
        // retrieve icon is removed from layout with GONE.
        ivAdd.setVisibility(presenter.canModify() ? View.VISIBLE : View.INVISIBLE);
        ivRetrieve.setVisibility(presenter.canRetrieve() ? View.VISIBLE : View.GONE);
        tvTitle.setText(myWorkflow.getModuleName());
        tvDocumentNo.setText(myWorkflow.getDocumentCode());
        tvCaseSummary.setText(myWorkflow.getSummary());
        // An empty or null summary hides the line so it takes no space.
        tvCaseSummary.setVisibility(TextUtils.isEmpty(myWorkflow.getSummary()) ? View.GONE : View.VISIBLE);
        lvStatus.setText(WorkflowHelper.getWorkflowStatusText(getContext(), myWorkflow.getStatus()));
        tvCreateUser.setText(myWorkflow.getCreateUserDesc());
        String url = PhotoUrlBuilder.build(WorkflowHelper.getCurrentUrl(), myWorkflow.getCreateUserId());
        AvatarLoader.load(getContext(), ivUserPhoto, url, R.drawable.m18base_ic_default_avatar, R.color.colorPrimary);
        // Kept for showAttachment, which opens attachments under this handle.
        handleId = myWorkflow.getHandleId();
        // The activity key selects which field set loadWorkflowDetail requests for this case.
        loadWorkflowDetail(myWorkflow.getActivityKey(), myWorkflow.getModule(), myWorkflow.getDocumentId());
    }

    /**
     * Picks the layout for the detail area. When the presenter allows modifying, it requests the
     * field definitions for this workflow and activity key. Success builds the two-tab pager
     * through setupTabs, and an error falls back to the timeline-only view. When modifying is not
     * allowed, it goes straight to the timeline-only view. The request is bound to the fragment
     * lifecycle and runs on the schedulers from SchedulerProvider3.
     */
    @SuppressLint("CheckResult")
    public void loadWorkflowDetail(String activityKey, String module, long documentId) {
        // Fresh lists on every call; only the success path fills them.
        ArrayList<String> tabList = new ArrayList<>();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // The save icon starts hidden on every load and reappears only after an edit event.
        ivSave.setVisibility(View.GONE);
        if (presenter.canModify()) {
            WorkflowApi
                    .getWorkflowFields(presenter.getWorkflowId(), activityKey)
                    .compose(getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .subscribe(jsonObject -> setupTabs(tabList, activityKey, module, documentId, fragmentList, jsonObject), new ErrorConsumer() {
                        @Override
                        public void onError(Throwable throwable) {
                            // Timeline-only layout: the titled container becomes visible and the
                            // pager and tabs are removed from layout.
                            linearLayout.setVisibility(View.VISIBLE);
                            vpFragment.setVisibility(View.GONE);
                            tabMenu.setVisibility(View.GONE);
                            // The timeline-only view goes into the activity's fragment manager at
                            // R.id.fl_timeline, not into the ViewPager.
                            transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                            tlTitle.setText(getString(R.string.m18workflow_detail_time_line));
                            timelineFragment = new TimelineFragment();
                            TimelinePresenter timelinePresenter = new TimelinePresenter(timelineFragment, presenter.getInstanceKey(), presenter.getWorkflowId());
                            timelineFragment.setPresenter(timelinePresenter);
                            timelineFragment.setContainerId(containerId);
                            transaction.replace(R.id.fl_timeline, timelineFragment);
                            transaction.show(timelineFragment);
                            // commit schedules the transaction on the main thread rather than
                            // running it at once.
                            transaction.commit();
                        }
                    });
        } else {
            // Same timeline-only layout as the error path above, used when the presenter does not
            // allow modifying.
            linearLayout.setVisibility(View.VISIBLE);
            vpFragment.setVisibility(View.GONE);
            tabMenu.setVisibility(View.GONE);
            transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            tlTitle.setText(getString(R.string.m18workflow_detail_time_line));
            timelineFragment = new TimelineFragment();
            TimelinePresenter timelinePresenter = new TimelinePresenter(timelineFragment, presenter.getInstanceKey(), presenter.getWorkflowId());
            timelineFragment.setPresenter(timelinePresenter);
            timelineFragment.setContainerId(containerId);
            transaction.replace(R.id.fl_timeline, timelineFragment);
            transaction.show(timelineFragment);
            transaction.commit();
        }
    }

    /**
     * Builds the two-page pager. Page 0 is a WorkflowInfoFragment driven by a
     * WorkflowFieldPresenter for this activity key, module and document id, and page 1 is the
     * timeline. Titles and fragments are added in the same order because TabPagerAdapter receives
     * them as parallel lists.
     */
    private void setupTabs(ArrayList<String> tabList, String activityKey, String module, long documentId, ArrayList<Fragment> fragmentList, JSONObject jsonObject) throws Exception {
        tabList.add(getString(R.string.m18workflow_detail));
        tabList.add(getString(R.string.m18workflow_detail_time_line));
        infoFragment = new WorkflowInfoFragment();
        WorkflowFieldPresenter workflowFieldPresenter = new WorkflowFieldPresenter(infoFragment, activityKey, presenter.getWorkflowId(), module, documentId);
        infoFragment.setContainerId(containerId);
        infoFragment.setPresenter(workflowFieldPresenter);

        timelineFragment = new TimelineFragment();
        TimelinePresenter timelinePresenter = new TimelinePresenter(timelineFragment, presenter.getInstanceKey(), presenter.getWorkflowId());
        timelineFragment.setContainerId(containerId);
        timelineFragment.setPresenter(timelinePresenter);
        fragmentList.add(infoFragment);
        fragmentList.add(timelineFragment);
        // The child fragment manager ties both pages to this fragment's lifecycle rather than to
        // the activity's.
        pagerAdapter = new TabPagerAdapter(this.getChildFragmentManager(), tabList, fragmentList);
        // With the limit equal to the page count (2), neither page is destroyed while the other is
        // shown, so the fields page keeps its views during a visit to the timeline.
        vpFragment.setOffscreenPageLimit(fragmentList.size());
        vpFragment.setAdapter(pagerAdapter);
        // Passing true makes the tabs rebuild whenever the adapter's data changes.
        tabMenu.setupWithViewPager(vpFragment, true);
        vpFragment.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // While there are unsaved edits, the save icon follows the page: shown on the
                // fields page (0) and hidden on the timeline (1). Without edits, the icon is left
                // as it is.
                if (presenter.canModify() && modified) {
                    if (i == 0) {
                        ivSave.setVisibility(View.VISIBLE);
                    } else {
                        ivSave.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Fills the same header as showWorkflow from a Monitor record, but passes an empty activity
     * key to loadWorkflowDetail and leaves handleId unchanged.
     */
    @Override
    public void showMonitor(@NonNull Monitor monitor) {
        ivAdd.setVisibility(presenter.canModify() ? View.VISIBLE : View.INVISIBLE);
        ivRetrieve.setVisibility(presenter.canRetrieve() ? View.VISIBLE : View.GONE);
        tvTitle.setText(monitor.getModuleName());
        tvDocumentNo.setText(monitor.getDocumentCode());
        tvCaseSummary.setText(monitor.getSummary());
        tvCaseSummary.setVisibility(TextUtils.isEmpty(monitor.getSummary()) ? View.GONE : View.VISIBLE);
        lvStatus.setText(WorkflowHelper.getWorkflowStatusText(getContext(), monitor.getStatus()));
        tvCreateUser.setText(monitor.getCreateUserDesc());
        String url = PhotoUrlBuilder.build(WorkflowHelper.getCurrentUrl(), monitor.getCreateUserId());
        AvatarLoader.load(getContext(), ivUserPhoto, url, R.drawable.m18base_ic_default_avatar, R.color.colorPrimary);

        loadWorkflowDetail("", monitor.getModule(), monitor.getDocumentId());
    }

    /**
     * Must run before the view is set up: initViews and most callbacks use presenter without a
     * null check.
     */
    public void setPresenter(ActionHandler presenter) {
        this.presenter = presenter;
    }

    /**
     * Bottom sheet listing the items of one allowed action; a null action shows nothing. A tap
     * goes through onActionItemClicked, which throttles the tap and closes the sheet.
     */
    @SuppressLint("InflateParams")
    public void showActionDialog(AllowedAction action, List<ActionItem> actionItems) {
        if (action == null)
            return;

        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.m18workflow_dialog_wf_action, null);
        RecyclerView rvAction = view.findViewById(R.id.rv_action);
        rvAction.setLayoutManager(new LinearLayoutManager(getContext()));
        AllowedActionAdapter actionAdapter = new AllowedActionAdapter(actionItems);
        actionAdapter.bindToRecyclerView(rvAction);
        actionAdapter.setOnItemClickListener((baseQuickAdapter, view1, position) -> onActionItemClicked(actionAdapter, action, dialog, baseQuickAdapter, view1, position));

        dialog.setContentView(view);
        dialog.show();
    }

    @SuppressLint("InflateParams")
    @Override
    public void showAllowedActions(@NonNull List<AllowedAction> operations) {
        if (operations.size() > 1) {
            BottomSheetDialog dialog = new BottomSheetDialog(getContext());
            View view = getLayoutInflater().inflate(R.layout.m18workflow_dialog_wf_operation, null);
            RecyclerView rvOperations = view.findViewById(R.id.rv_operation);
            rvOperations.setLayoutManager(new LinearLayoutManager(getContext()));
            OperationAdapter operationAdapter = new OperationAdapter(operations);
            operationAdapter.bindToRecyclerView(rvOperations);
            operationAdapter.setOnItemClickListener((baseQuickAdapter, view1, position) -> onOperationItemClicked(operationAdapter, dialog, baseQuickAdapter, view1, position));

            dialog.setContentView(view);
            dialog.show();
        } else {
            AllowedAction operation = operations.get(0);
            List<ActionItem> actions = presenter.getActionItems(operation);
            showActionDialog(operation, actions);
        }
    }

    /**
     * Opens the attachment list for the presenter's be id, module and document code as a sibling
     * screen.
     */
    public final void openAttachments() {
        AttachListFragment fragment = new AttachListFragment();
        fragment.setPresenter(new AttachListPresenter(fragment,
                presenter.getBeId(),
                presenter.getModule(),
                presenter.getDocumentCode()));
        startSiblingFragment(fragment);
    }

    public final void openDocument() {
        long currentTime = System.currentTimeMillis();
        // Taps within 1500 ms of the last accepted click on the shared timestamp are ignored, so a
        // double tap prints once.
        if (currentTime - lastClickTime > 1500) {
            lastClickTime = currentTime;
            presenter.printDocument();
        }
    }

    public final void openChangeNotes() {
        // Opens the change notes for the presenter's module and record id as a sibling screen.
        ChangeNoteListFragment fragment = new ChangeNoteListFragment();
        fragment.setPresenter(new ChangeNoteListPresenter(fragment,
                presenter.getModule(),
                presenter.getId()));
        startSiblingFragment(fragment);
    }

    @Override
    public void showLoading() {
        // The loading display itself is left to whatever subscribes to LoadingDialogEvent.
        EventBus.getDefault().post(new LoadingDialogEvent());
    }

    @Override
    public void showAccessResult(boolean allow, String msg) {
        // Only a denial gives feedback; an allowed result is silent.
        if (!allow) showSnackBar(msg);
    }

    @Override
    public void onActionSuccess() {
        presenter.loadWorkflowInfo();
        EventBus.getDefault().post(new TimelineRefreshEvent());
        EventBus.getDefault().post(new WorkflowRefreshEvent());
    }

    @Override
    public void showLoadResult(boolean success, String message) {
        if (!success) showSnackBar(message);
    }

    @Override
    public void showCancelableLoading(Disposable disposable) {
        // The Disposable of the running request goes to the base class's loading dialog.
        showLoadingDialog(disposable);
    }

    @Override
    public void showErrorDialog(String message) {
        // Shows the message in the common dialog with a blank title.
        showCommonDialog("", message);
    }

    @Override
    public void requestAccess() {
        // Access is requested by reloading workflow info.
        presenter.loadWorkflowInfo();
    }

    @Override
    public void refreshView() {
        // Same visibility rules as the header uses in showWorkflow.
        ivAdd.setVisibility(presenter.canModify() ? View.VISIBLE : View.INVISIBLE);
        ivRetrieve.setVisibility(presenter.canRetrieve() ? View.VISIBLE : View.GONE);
        if (presenter.canModify()) {
            ivAdd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public void showAddComment(@NonNull AddCommentAction action) {
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog = null;
        }
        View view = getLayoutInflater().inflate(R.layout.m18workflow_dialog_wf_add_comment, null);
        EditText metComment = view.findViewById(R.id.met_comment);
        TextView tvInviteUser = view.findViewById(R.id.lk_user_label);
        EditText inviteUser = view.findViewById(R.id.lk_user);

        commentDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(R.string.m18workflow_action_add_comment)
                .setPositiveButton(R.string.m18base_btn_confirm, null)
                .setNegativeButton(R.string.m18base_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commentDialog.dismiss();
                        commentDialog = null;
                    }
                })
                .show();
        // Keeps action.comment in step with every edit, so the confirm check and a rebuilt dialog
        // see the current text.
        metComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                action.setComment(s.toString());
            }
        });
        // An empty or null comment shows a hint and leaves the dialog open. Otherwise the comment
        // is sent, the keyboard is hidden and the dialog reference is dropped.
        commentDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (action.getComment() == null || action.getComment().isEmpty()) {
                    showSnackBar(getString(R.string.m18workflow_hint_input_comment));
                } else {
                    presenter.addComment(action);
                    hideSoftInput();
                    commentDialog.dismiss();
                    commentDialog = null;
                }
            }
        });

        inviteUser.setVisibility(action.isShowInviteComment() ? View.VISIBLE : View.GONE);
        tvInviteUser.setVisibility(action.isShowInviteComment() ? View.VISIBLE : View.GONE);
        // Touches on the invite field go to onCommentTouched, which consumes a tap but lets drags
        // through.
        inviteUser.setOnTouchListener((v, e) -> onCommentTouched(action, v, e));
        // Set after the watcher is attached, so the restored text is written back into action
        // through afterTextChanged.
        metComment.setText(action.getComment());
        // Shows the users already chosen as one joined string.
        inviteUser.setText(WorkflowHelper.joinUserNames(action.getCommentUsers()));
    }

    /**
     * Both showDetail and showAction open their lookups through bindResultListener, so results
     * come back tagged with this fragment's hashCode.
     */
    @Override
    public void showDetail(CommentDialogParams param) {
        bindResultListener(param);
    }

    @Override
    public void showAction(ApproverDialogParams param) {
        bindResultListener(param);
    }

    /**
     * Opens one attachment, using handleId from the last showWorkflow call.
     */
    @Override
    public void showAttachment(Attachment param) {
        AttachFragment fragment = new AttachFragment();
        fragment.setPresenter(new AttachmentPresenter(fragment,
                param, handleId));
        startSiblingFragment(fragment);
    }


    /**
     * Tags the lookup with this fragment's hashCode and hands it to pushFragmentFromRequest. The
     * approver and commentator event handlers compare that value with the event's requester id, so
     * results for other screens are ignored. bindResultListener tags the same way but uses
     * replaceFragmentFromRequest.
     */
    public final void bindUserListener(BaseLookup<User> request) {
        request.setRequestCode(hashCode());
        pushFragmentFromRequest(request);
    }

    public final void bindResultListener(LookupRequest request) {
        request.setRequestCode(hashCode());
        replaceFragmentFromRequest(request);
    }

    /**
     * With unsaved edits, asks before leaving and clears modified only on confirm; otherwise
     * leaves at once. DetailBackEvent is posted in both cases, right away, before the user answers
     * the dialog.
     */
    private void onBackClicked(View view) {
        if (modified) {
            new DialogBuilder().setMessage(getString(R.string.m18workflow_back_tip) ).setPositiveButton(R.string.m18base_btn_confirm, confirm -> onBackConfirmed(confirm)).setNegativeButton(R.string.m18base_btn_cancel, null).show(requireActivity());
        } else {
            onBackPressed();
        }
        EventBus.getDefault().post(new DetailBackEvent());
    }

    private void onBackConfirmed(DialogInterface confirm) {
        modified = false;
        onBackPressed();
    }

    /**
     * Runs from showError's confirm button: posts RetrieveSucceededEvent, then leaves the screen.
     */
    private void onRetrieveConfirmed(DialogInterface confirm) {
        EventBus.getDefault().post(new RetrieveSucceededEvent());
        onBackPressed();
    }

    /**
     * Wires the toolbar icons and the menu grid and hides edit controls when modifying is not
     * allowed. Last, it asks the presenter to load the case. The timeline container stays hidden
     * until loadWorkflowDetail picks that layout.
     */
    @Override
    public void initViews() {
        ivBack.setOnClickListener(this::onBackClicked);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        ivAdd.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Before the actions are shown, the app resources are forced to the locale from
                // ModuleMessParser, so resources read afterwards follow that locale.
                DisplayMetrics dm = getResources().getDisplayMetrics();
                Configuration config = getResources().getConfiguration();
                config.locale = ModuleMessParser.getCurrentLocale();
                requireActivity().getResources().updateConfiguration(config, dm);

                presenter.showAllowedActions();
            }
        });
        ivRetrieve.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Hidden at once so it can't be pressed again while retrieving; showMessage sets
                // it back from canRetrieve.
                ivRetrieve.setVisibility(View.GONE);
                presenter.retrieveActivity();
            }
        });
        ivSave.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Save only broadcasts LoadingStateEvent(true) and leaves the work to subscribers.
                // A later event with loading false lets onWorkflowInfoSaveEvent clear the modified
                // state. This fragment's own handler ignores this event because its loading flag
                // is true.
                EventBus.getDefault().post(new LoadingStateEvent(true));
            }
        });
        if (!presenter.canModify()) {
            ivAdd.setVisibility(View.INVISIBLE);
            ivSave.setVisibility(View.GONE);
            lvStatus.setVisibility(View.VISIBLE);
        }

        // Menu entries are laid out four to a row.
        bnvOperation.setLayoutManager(new GridLayoutManager(context, 4));
        // Starts with no data; showMenus fills it.
        this.menuAdapter = new ModuleAdapter(null);
        menuAdapter.bindToRecyclerView(bnvOperation);

        menuAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onMenuItemClicked(baseQuickAdapter, view, position));
        linearLayout.setVisibility(View.GONE);
        // Needs presenter to be set; the load ends in showWorkflow or showMonitor.
        presenter.loadWorkflowInfo();
    }

    /**
     * Shows the retrieve-succeeded message; confirming posts RetrieveSucceededEvent and leaves
     * through onRetrieveConfirmed.
     */
    @Override
    public void showError() {
        new DialogBuilder()
                .setMessageRes(R.string.m18workflow_message_retrieve_succeed)
                .setPositiveButton(R.string.m18base_btn_confirm, confirm -> onRetrieveConfirmed(confirm))
                .show(requireActivity());
    }

    @Override
    public void showMessage(String msg) {
        showSnackBar(msg);
        // Restores the retrieve icon that its click handler hid.
        ivRetrieve.setVisibility(presenter.canRetrieve() ? View.VISIBLE : View.GONE);
    }

    @Override
    public LoadingView2 getPresenter() {
        // The presenter doubles as the base class's LoadingView2.
        return presenter;
    }

    @Override
    public void showTaskList(UserLookupFragmentProvider param) {
        // The task list lookup also goes through bindUserListener, so its result is routed by
        // hashCode.
        bindUserListener(param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the file chooser's result (request 1) that carries a data Intent is handled. Any
        // exception while reading the Uri shows a snackbar, and nothing is uploaded.
        if (requestCode == 1 && data != null) {
            try {
                Uri uri = data.getData();
                // Reading the Uri sits inside the try, so a data Intent without a Uri also ends in
                // the snackbar.
                presenter.addAttachment(new Content(context, uri), uri.toString());
            } catch (Exception e) {
                showSnackBar("文件为空或不存在");
            }
        }
    }

    /**
     * Applies the same locale update as the add icon, then matches the tapped menu by display name
     * against string resources. Open launches the record link, and the others open attachments,
     * print the document or open change notes. A name that matches none does nothing.
     */
    private void onMenuItemClicked(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration config = getResources().getConfiguration();
        config.locale = ModuleMessParser.getCurrentLocale();
        requireActivity().getResources().updateConfiguration(config, dm);
        Menu menu = menuAdapter.getItem(i);
        if (null != menu) {
            if (menu.getName().equals(getString(R.string.m18workflow_menu_open))) {
                ModuleLauncher.launch(context, presenter.getRecordLink());
            } else if (menu.getName().equals(getString(R.string.m18workflow_menu_attachment))) {
                openAttachments();
            } else if (menu.getName().equals(getString(R.string.m18workflow_menu_document))) {
                openDocument();
            } else if (menu.getName().equals(getString(R.string.m18workflow_change_note))) {
                openChangeNotes();
            }
        }
    }

    private void onActionItemClicked(AllowedActionAdapter actionAdapter,
                                     AllowedAction action, BottomSheetDialog dialog,
                                     BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The sheet is dismissed even when the 1000 ms throttle ignores the tap, so a too-quick
        // tap closes the sheet without acting.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            ActionItem actionItem = actionAdapter.getItem(i);
            if (actionItem != null) {
                presenter.onActionClicked(action, actionItem);
            }
        }
        dialog.dismiss();
    }

    private void onOperationItemClicked(OperationAdapter operationAdapter, BottomSheetDialog dialog,
                                        BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Shows the picked operation's action items in a new sheet, then closes the operation
        // sheet.
        AllowedAction allowedAction = operationAdapter.getItem(i);
        List<ActionItem> actionItems = presenter.getActionItems(allowedAction);
        showActionDialog(allowedAction, actionItems);
        dialog.dismiss();
    }

    // A tap (not a drag) on the invite field opens the user picker
    private boolean onCommentTouched(AddCommentAction action,
                                     View v, MotionEvent event) {
        // The down position is kept in fields because ACTION_DOWN and ACTION_UP arrive in separate
        // calls.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            upY = event.getY();
            // Movement under 50 px on both axes counts as a tap. For example, down at (100, 200)
            // and up at (130, 240) differ by 30 and 40 and open the picker, while up at (170, 200)
            // differs by 70 and falls through. The comment dialog is hidden, not dismissed, and
            // returning true consumes the up event.
            if (Math.abs(downX - upX) < 50 && Math.abs(downY - upY) < 50) {
                presenter.showCommentDialog(action);
                commentDialog.hide();
                return true;
            }
        }
        // Other events return false, so the EditText handles them as usual.
        return false;
    }

    /**
     * Runs the chosen extended action item, then closes the sheet; unlike action items, these taps
     * are not throttled.
     */
    private void onActionDetailItemClicked(AllowedActionDetailAdapter actionAdapter,
                                           AllowedAction action, BottomSheetDialog dialog,
                                           BaseQuickAdapter baseQuickAdapter, View view, int i) {
        ActionDetailItem item = actionAdapter.getItem(i);
        if (item != null) {
            presenter.executeExtendAction(action, item);
        }
        dialog.dismiss();
    }

    @Override
    @SuppressLint("InflateParams")
    public void showActionDetails(AllowedAction action, List<ActionDetailItem> items) {
        // Same sheet layout as showActionDialog, listing detail items and routing taps to
        // onActionDetailItemClicked.
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.m18workflow_dialog_wf_action, null);
        RecyclerView rvAction = view.findViewById(R.id.rv_action);
        rvAction.setLayoutManager(new LinearLayoutManager(getContext()));
        AllowedActionDetailAdapter actionAdapter = new AllowedActionDetailAdapter(items);
        actionAdapter.bindToRecyclerView(rvAction);
        actionAdapter.setOnItemClickListener((baseQuickAdapter, view1, position) -> onActionDetailItemClicked(actionAdapter, action, dialog, baseQuickAdapter, view1, position));

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Touch coordinates for onCommentTouched; the down values persist between calls until the next
     * ACTION_DOWN.
     */
    public float downX;
    public float downY;
    public float upX;
    public float upY;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkFlowDetailAttachmentEvent(AttachmentChangedEvent event) {
        presenter.loadWorkflowInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkflowInfoSaveEvent(LoadingStateEvent event) {
        // Only the end of a save (loading false) clears modified and hides save; the start of a
        // save is ignored.
        if (!event.isLoading()) {
            modified = false;
            ivSave.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkflowModifyEvent(ShowLoadingEvent event) {
        // Edits count only when the presenter allows modifying; then save shows whatever page is
        // current.
        if (presenter.canModify()) {
            modified = true;
            ivSave.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 100000) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                boolean allGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "选择一个文件"), 1);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddApproverEvent(AddApproverEvent event) {
        // The requester id must equal the hashCode that bindUserListener or bindResultListener put
        // on the request; results for other screens are skipped.
        if (hashCode() == event.getRequesterId()) {
            presenter.addApprover(event.getResult());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAssignApproverEvent(AssignApproverEvent event) {
        if (hashCode() == event.getRequesterId()) {
            presenter.assignApprover(event.getResult());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCommentatorEvent(AddCommentatorEvent event) {
        if (hashCode() == event.getRequesterId()) {
            // Rebuilds the comment dialog from the event's action, which carries the picked users;
            // showAddComment first dismisses the dialog that onCommentTouched hid.
            showAddComment(event.getAction());
        }
    }
}
