/*
 * The presenter owns the list of captures: the adapter is built on presenter.getDataCaptures() and
 * each redraw reads it again, so this view only renders it. Row buttons pass, reject or close that
 * item, and any other child opens its detail; the bulk buttons act on the selection. Scan asks for
 * camera permission, opens the scanner for REQUEST_SCAN and passes the returned qrCode to
 * loadByQrCode. The presenter answers through the DataCaptureView methods.
 */
package com.zaldator.m18workflow.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18base.base.BaseActivity;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.DataCapturePresenter;
import com.zaldator.m18mobile.DataCaptureView;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.activity.MiddleActivity;
import com.zaldator.m18workflow.activity.ScanDataCaptureActivity;
import com.zaldator.m18workflow.adapter.DataCaptureAdapter;
import com.zaldator.m18workflow.model.DataCapture;

import java.util.List;

/** The data-capture screen: the scanned tasks, each passed, rejected, closed or opened; scan adds one. */
public class DataCaptureFragment extends M18FragmentBase implements DataCaptureView {
    public static final int REQUEST_SCAN = 11;

    private DataCapturePresenter presenter;
    private DataCaptureAdapter adapter;
    private RecyclerView rvCapture;

    public void setPresenter(DataCapturePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseView2 getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18workflow_fragment_data_capture;
    }

    @Override
    public void initViews() {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(((M18Activity) requireActivity()).moduleName);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.tv_scan).setOnClickListener(v -> scan());
        view.findViewById(R.id.tv_pass_selected).setOnClickListener(v -> presenter.passSelected());
        view.findViewById(R.id.tv_reject_selected).setOnClickListener(v -> presenter.rejectSelected());
        rvCapture = view.findViewById(R.id.rv_capture);
        rvCapture.setLayoutManager(new LinearLayoutManager(getContext()));
        // setPresenter must have run before this, since the adapter starts on the presenter's
        // list.
        adapter = new DataCaptureAdapter(presenter.getDataCaptures());
        adapter.bindToRecyclerView(rvCapture);
        adapter.setOnItemChildClickListener((a, child, position) -> {
            DataCapture item = adapter.getItem(position);
            if (child.getId() == R.id.tv_pass) {
                presenter.pass(item);
            } else if (child.getId() == R.id.tv_reject) {
                presenter.reject(item);
            } else if (child.getId() == R.id.tv_cancel) {
                presenter.close(item);
            } else {
                presenter.openDetail(item);
            }
        });
    }

    private void scan() {
        // The scanner starts only after CAMERA is granted; a denial shows a snackbar and nothing
        // else.
        askPermission(new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                startActivityForResult(new Intent(context, ScanDataCaptureActivity.class), REQUEST_SCAN);
            }

            @Override
            public void onDenied(List<String> permissions) {
                showSnackBar(com.zaldator.m18base.R.string.m18base_message_no_camera_permission);
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a missing Intent is ignored. A missing "qrCode" extra still calls
        // loadByQrCode, with null.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            presenter.loadByQrCode(data.getStringExtra("qrCode"));
        }
    }

    @Override
    public void showDataCaptureWithMessage(DataCapture dataCapture, String message) {
        // The list is reset from the presenter first, so the index looked up next matches the rows
        // shown. A null capture keeps the current scroll, and an empty message shows no snackbar.
        adapter.setNewData(presenter.getDataCaptures());
        if (dataCapture != null) rvCapture.scrollToPosition(presenter.getDataCaptures().indexOf(dataCapture));
        if (!TextUtils.isEmpty(message)) showSnackBar(message);
    }

    @Override
    public void showDataCaptureDetail(DataCapture dataCapture) {
        // The detail screen gets the workflow instance, module and document id under these keys,
        // with type 0.
        Intent intent = new Intent(context, MiddleActivity.class);
        intent.putExtra("InstanceId", dataCapture.getWfInstanceId());
        intent.putExtra("Module", dataCapture.getModule());
        intent.putExtra("DocumentId", dataCapture.getDocumentId());
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    @Override
    public void showDataCaptureList(List<DataCapture> dataCaptures) {
        // Unlike showDataCaptureWithMessage, this shows the list it is given instead of rereading
        // the presenter's.
        adapter.setNewData(dataCaptures);
    }
}
