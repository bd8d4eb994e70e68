/*
 * Shows a camera barcode view and hands each decoded result to the presenter's onScanResult. The
 * camera starts in onResume only after the CAMERA permission is granted, and it is stopped on
 * pause, on back, on destroy and when showMessage is called. showMessage posts the text with the
 * presenter's id on the default EventBus and then leaves the fragment, so receivers elsewhere get
 * the scan.
 */
package com.zaldator.m18base.fragment;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import com.zaldator.m18base.R;
import com.zaldator.m18base.R2;
import com.zaldator.m18base.base.BaseActivity;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.MessageView2;
import com.zaldator.m18mobile.QrScanView;
import com.zaldator.m18mobile.ScanResultEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SearchScannerFragment extends M18FragmentBase implements MessageView2 {

    public QrScanView presenter;

    @BindView(R2.id.iv_back) public AppCompatImageView ivBack;
    @BindView(R2.id.tv_title) public TextView tvTitle;
    @BindView(R2.id.view_scanner) public ZXingScannerView viewScanner;

    @Override
    public int getLayoutId() {
        return R.layout.m18base_fragment_search_scanner;
    }

    @Override
    public void initViews() {
        ivBack.setOnClickListener(this::onBackClick);
    }

    /**
     * The camera is stopped before leaving so it is released even if onPause comes later.
     */
    private void onBackClick(View v) {
        viewScanner.stopCamera();
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen asks again and restarts the camera; the
        // result handler is set before startCamera so the first decode already has somewhere to
        // go.
        askPermission(new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                viewScanner.setResultHandler(presenter::onScanResult);
                viewScanner.startCamera();
            }

            @Override
            public void onDenied(List<String> permissions) {
                // On denial the camera stays off and only a message is shown.
                showSnackBar(R.string.m18base_message_no_camera_permission);
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public QrScanView getPresenter() {
        return presenter;
    }

    public void setPresenter(QrScanView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPause() {
        super.onPause();
        viewScanner.stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            viewScanner.stopCamera();
        } catch (Exception e) {
        }
    }

    @Override
    public void showMessage(String message) {
        // Preview and camera stop before the event is posted, so no further decode arrives while
        // the fragment is leaving.
        viewScanner.stopCameraPreview();
        viewScanner.stopCamera();
        EventBus.getDefault().post(new ScanResultEvent(message, presenter.getId()));

        onBackPressed();
    }
}
