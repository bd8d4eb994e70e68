/*
 * Shows a confirm dialog with a phone number; its call button hands the number to the system
 * dialer.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zaldator.m18base.R;

public class PhoneCallHelper {

  public static void showCallDialog(Context context, String phone) {
    DialogBuilder builder =
        new DialogBuilder().setMessage(phone).setPositiveButton(R.string.m18base_call, action -> dialNumber(phone, context, action));
        builder.setNegativeText(R.string.m18base_btn_cancel).create(context).show();
  }

  public static void dialNumber(String phone, Context context, DialogInterface action) {
    // ACTION_DIAL with a tel: URI opens the dialer with the number filled in and places no call
    // itself.
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    // startActivity throws when no installed app handles the intent; the catch keeps the tap from
    // crashing.
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      context.getString(R.string.m18base_error_no_alternative_app);
    }
  }
}
