/*
 * Opens a text address in one of four map apps or in a browser. showMapChooser inflates a dialog
 * with five entries. Each app entry first asks isPackageInstalled whether that app's package is
 * present. If it is, the entry fires an ACTION_VIEW intent whose app-specific URI carries the
 * URL-encoded address; if not, it shows a toast. The browser entry skips the check and opens a web
 * geocoder page, and every entry dismisses the dialog after acting.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zaldator.m18base.R;

import java.util.List;

/**
 * Opens an address in an installed map app or in the browser.
 */
public class MapAppLauncher {
    //判断应用是否安装
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        // Scans every installed package and compares names exactly; flag 0 requests no extra
        // package details. The method returns true on the first match and false if the list is
        // empty or nothing matches.
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);

        for (int i = 0; i < packageInfo.size(); i++) {
            if (packageInfo.get(i).packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    //构建地址
    public static String buildBaiduGeocodeUrl(String addr) {
        // The address is URL-encoded before it is concatenated into the query string.
        return ("http://api.map.baidu.com/geocoder?address=" + Uri.encode(addr) +
                "&output=html&src=webapp.baidu.openAPIdemo");
    }


    //判断是不是安装百度地图
    public static boolean isBaiduMapInstalled(Context context) {
        return isPackageInstalled(context, "com.baidu.BaiduMap");
    }

    public static boolean isGaodeMapInstalled(Context context) {
        return isPackageInstalled(context, "com.autonavi.minimap");
    }

    public static boolean isGoogleMapInstalled(Context context) {
        return isPackageInstalled(context, "com.google.android.apps.maps");
    }

    public static boolean isTencentMapInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.map");
    }

    public static void navigateWithBaidu(Context context, double lat, double lng, String address) {
        CoordinateConverter.convert(lat, lng);
        //直接查询
        Uri uri = Uri.parse("baidumap://map/navi?query="
                + Uri.encode(address) + "&src=andr.baidu.openAPIdemo");

        // setPackage limits resolution to the Baidu Map app, so startActivity would throw
        // ActivityNotFoundException if that app were missing; this is why the chooser checks
        // installation first.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.baidu.BaiduMap");
        context.startActivity(intent);
    }

    public static void openBaiduWeb(Context context, double lat, double lng, String address) {
        CoordinateConverter.convert(lat, lng);

        // No package is set, so any app that can view an http URL may open the geocoder page built
        // from the address.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(buildBaiduGeocodeUrl(address));
        intent.setData(content_url);

        context.startActivity(intent);
    }

    public static void navigateWithGaode(Context context, double lat, double lng, String address) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // The address goes into the keywords parameter URL-encoded.
        intent.setData(Uri.parse("androidamap://poi?" +
                "sourceApplication=" + "softname" + "&keywords=" + Uri.encode(address)));
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    @SuppressLint("QueryPermissionsNeeded")
    public static void navigateWithGoogle(Context context, double lat, double lng, String address) {
        // A geo URI with 0,0 and a q parameter asks the app to search for the text instead of a
        // coordinate. For example, the address "Main St" gives geo:0,0?q=Main%20St.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(address));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        // If no activity in the Google Maps package can handle the intent, nothing is launched and
        // no message is shown.
        if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(mapIntent);
        }

    }

    public static void navigateWithTencent(Context context, double lat, double lng, String address) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Requests a driving route from the current location to the address; without setPackage,
        // the system picks a handler for the qqmap scheme.
        intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&to=" + Uri.encode(address) + "&referer=appName"));
        context.startActivity(intent);
    }


    public static void showMapChooser(final Context context, double lat, double lng, String address) {
        // The context must be an Activity, because it is cast both to build the dialog and to
        // reach its layout inflater; any other Context throws ClassCastException.
        final AppDialog dialog = new AppDialog((Activity) context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.m18base_dialog_map, null);
        final TextView baiduMap = (TextView) view.findViewById(R.id.baidu_map);
        final TextView gaodeMap = (TextView) view.findViewById(R.id.gao_de_map);
        final TextView tencentMap = (TextView) view.findViewById(R.id.tencent_map);
        final TextView googleMap = (TextView) view.findViewById(R.id.google_map);
        final TextView browser = (TextView) view.findViewById(R.id.browser_map);
        baiduMap.setText("百度地图");
        gaodeMap.setText("高德地图");
        tencentMap.setText("腾讯地图");
        googleMap.setText("谷歌地图");
        browser.setText("浏览器地图");
        // Installation is checked at click time, not when the dialog is built, so an app added or
        // removed while the dialog is open is detected.
        baiduMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBaiduMapInstalled(context)) {
                    navigateWithBaidu(context, lat, lng, address);
                } else {
                    ToastHelper2.showToast(context, "没有安装百度地图");
                }
                dialog.dismiss();
            }
        });
        gaodeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGaodeMapInstalled(context)) {
                    navigateWithGaode(context, lat, lng, address);
                } else {
                    ToastHelper2.showToast(context, "没有安装高德地图");
                }
                dialog.dismiss();
            }
        });
        tencentMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTencentMapInstalled(context)) {
                    navigateWithTencent(context, lat, lng, address);
                } else {
                    ToastHelper2.showToast(context, "没有安装腾讯地图");
                }
                dialog.dismiss();
            }
        });
        browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduWeb(context, lat, lng, address);
                dialog.dismiss();
            }
        });
        googleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGoogleMapInstalled(context)) {
                    navigateWithGoogle(context, lat, lng, address);
                } else {
                    ToastHelper2.showToast(context, "没有安装谷歌地图");
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }
}
