/*
 * Acts as the app's main Flutter host activity and does one-time setup when it is created. It
 * registers a connectivity-change receiver and turns on the AutoSize library's per-fragment
 * handling. It logs screen and device details and records a low-memory flag from the process
 * memory class. onDestroy unregisters the receiver and nulls the field, so the unregister step
 * runs at most once.
 */
package com.youdao.ucourse_teacher.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.netease.cloud.nos.android.receiver.ConnectionChangeReceiver;
import com.youdao.ucourse_teacher.utils.LogHelper;
import com.youdao.ucourse_teacher.utils.SpUserInfoUtils;
import com.youdao.ucourse_teacher.utils.SystemHelper;
import com.youdao.ucourse_teacher.utils.UiUtils;
import com.youdao.ucourse_teacher.view.base.BaseFlutterActivity;

import me.jessyan.autosize.AutoSizeConfig;

public class MainActivity extends BaseFlutterActivity {
    private static final String TAG = "MainActivity";
    private ConnectionChangeReceiver connectionChangeReceiver = new ConnectionChangeReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  注册网络切换监听广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each registration here must be matched by the unregisterReceiver in onDestroy, or the
        // activity leaks the receiver.
        registerReceiver(connectionChangeReceiver, filter);
        initAutoSizeConfig();
        initUiParameters();
        initMemoryClass();
    }

    private void initAutoSizeConfig() {
        // Lets AutoSize honour per-fragment markers, such as the CancelAdapt interface that
        // MyAlertDialog implements.
        AutoSizeConfig.getInstance().setCustomFragment(true);
    }

    private void initUiParameters() {
        LogHelper.e(TAG , "width::" + UiUtils.getScreenWidthPixels(this));
        LogHelper.e(TAG , "height::" + UiUtils.getScreenHeightPixels(this));
        LogHelper.e(TAG , "density::" + UiUtils.getScreenDensity());
        LogHelper.e(TAG , "dpi::" + UiUtils.getScreenDensityDpi());
        LogHelper.e(TAG , "设备厂商::" + SystemHelper.getDeviceBrand());
        LogHelper.e(TAG , "设备型号::" + SystemHelper.getSystemModel());
        LogHelper.e(TAG , "制造商::" + SystemHelper.getSystemProduct());
    }

    private void initMemoryClass(){
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        LogHelper.e(TAG , "memory::" + memoryClass);
        // getMemoryClass is the per-app heap limit in megabytes; for example 192 turns low-memory
        // mode on, while 256 or more turns it off.
        SpUserInfoUtils.setIsLowMemoryMode(memoryClass < 256);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; here that exception is only
        // printed, and destruction carries on.
        try {
            //  注销网络切换监听广播
            if (connectionChangeReceiver != null) {
                unregisterReceiver(connectionChangeReceiver);
                connectionChangeReceiver = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
