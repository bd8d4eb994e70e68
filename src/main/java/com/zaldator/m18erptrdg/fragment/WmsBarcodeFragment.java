/*
 * Camera scanner screen. The ZXing view reports each decoded code to handleResult, which passes it
 * to a WmsBarcodePresenter created with this fragment, and the presenter calls back showScanResult
 * and refresh. The presenter's state is restored from the fragment arguments in initViews.
 * initViews must also run before onResume, because onResume starts the camera on scannerView.
 */
package com.zaldator.m18erptrdg.fragment;

import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.WmsBarcodePresenter;
import com.zaldator.m18mobile.WmsBarcodeView;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The WMS camera scanner. Opened for a group, each code read goes into that group (with its
 * product's dual unit); opened from the capture screen, each self-describing code builds or joins
 * the group of its format.
 */
public class WmsBarcodeFragment extends M18FragmentBase implements WmsBarcodeView, ZXingScannerView.ResultHandler {
    /**
     * Argument key whose presence alone, not its value, picks the group path in handleResult.
     */
    public static final String GROUP_INDEX = "wmsGroupIndex";

    private final WmsBarcodePresenter presenter = new WmsBarcodePresenter(this);
    private ZXingScannerView scannerView;
    private TextView tvScanResult;
    private TextView tvScanCount;

    @Override
    public int getLayoutId() {
        return R.layout.m18erptrdg_fragment_wms_barcode;
    }

    @Override
    public BaseView2 getPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        View root = requireView();
        scannerView = root.findViewById(R.id.view_scanner);
        tvScanResult = root.findViewById(R.id.tv_scan_result);
        tvScanCount = root.findViewById(R.id.tv_scan_count);
        presenter.restoreState(requireArguments());
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released on every pause and started again in onResume.
        scannerView.stopCamera();
    }

    /** A code the camera read. */
    @Override
    public void handleResult(Result result) {
        // onBarcodeResult runs for every code, before the path-specific handler.
        presenter.onBarcodeResult(result);
        if (requireArguments().containsKey(GROUP_INDEX)) {
            presenter.onScanFromCamera(result);
        } else {
            presenter.onScanResult(result);
        }
    }

    @Override
    public void showScanResult(String text, int scanNum) {
        // scanNum is not shown; only the text is.
        tvScanResult.setText(text);
    }

    @Override
    public void clearScanner() {
        // ZXing stops the preview after delivering a result, and this call resumes it so the next
        // code can be read.
        scannerView.resumeCameraPreview(this);
    }

    @Override
    public void refresh() {
        // With no current group the count is blank; otherwise it is the number of WMS data rows in
        // the group.
        tvScanCount.setText(presenter.currentGroup == null ? ""
                : getString(R.string.m18erptrdg_wms_group_rows, presenter.currentGroup.getWmsData().size()));
        clearScanner();
    }
}
