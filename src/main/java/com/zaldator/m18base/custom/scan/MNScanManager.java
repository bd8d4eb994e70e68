/*
 * Starts a scan from a FragmentActivity. startScan adds a ResultFragment holding the callback, and
 * that fragment starts ScanCodeActivity so the result comes back to it. Its onActivityResult
 * removes the fragment, then calls the callback with the intent on RESULT_OK or with null
 * otherwise.
 */
package com.zaldator.m18base.custom.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaldator.m18base.custom.scan.callback.act.MNScanCallback;

/**
 * Opens the camera scan screen and hands its result to the callback, through a fragment without
 * a view that the calling activity holds while the scan runs.
 */
public class MNScanManager {
  public static final int REQUEST_CODE = 0x5CA;
  public static final String INTENT_KEY_RESULT_SUCCESS = "INTENT_KEY_RESULT_SUCCESS";

  /**
   * The activity must be a FragmentActivity, or the cast below throws.
   */
  public static void startScan(Activity activity, MNScanCallback callback) {
    ResultFragment fragment = new ResultFragment();
    fragment.callback = callback;
    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
        .add(fragment, ResultFragment.class.getName()).commitNowAllowingStateLoss();
    // commitNowAllowingStateLoss has already attached the fragment, which it must be before it can
    // start an activity for a result.
    fragment.startActivityForResult(new Intent(activity, ScanCodeActivity.class), REQUEST_CODE);
  }

  public static class ResultFragment extends Fragment {
    MNScanCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Recreated without its callback, nobody waits for the result.
      if (callback == null) {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
      }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
      // A back press in ScanCodeActivity leaves RESULT_CANCELED, so the callback then gets null.
      callback.onActivityResult(requestCode, resultCode == Activity.RESULT_OK ? data : null);
    }
  }
}
