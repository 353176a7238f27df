/*
 * Answers connectivity questions from the system ConnectivityManager through one shared instance.
 * It also holds the release and dev host constants, with the release host chosen by default.
 */
package com.youdao.ucourse_teacher.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkHelper {

    public final static String URL_HOST_RELEASE = "release-host.example/";
    public final static String URL_HOST_DEV = "test-host.example/";

    private static String URL_HOST = URL_HOST_RELEASE;


    private static class SingletonHolder {

        /**
         * Created once, when getInstance first touches the holder class.
         */
        private static NetWorkHelper instance = new NetWorkHelper();
    }

    private NetWorkHelper() {
    }

    public static NetWorkHelper getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline instead of failing.
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Requires both isConnected and the CONNECTED state; a null active network gives false.
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // Checks only the type of the active network, not whether it is connected. A missing
        // service or no active network gives false.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
