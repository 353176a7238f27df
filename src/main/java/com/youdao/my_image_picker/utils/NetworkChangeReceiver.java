/*
 * Tracks whether the device has no network, mobile data, or Wi-Fi/Ethernet, and tells a listener
 * only when that category changes. The constructor takes a first reading, and each received
 * broadcast takes another. checkNetwork compares the new reading with the stored type, notifies
 * the listener, then stores the new type. On API 23 and above the active network's capabilities
 * decide, with the older NetworkInfo path as fallback.
 */
package com.youdao.my_image_picker.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private OnNetworkTypeChangeListener listener;
    private ConnectivityManager connectivityManager;
    /**
     * Starts as null, so the first reading always counts as a change, and the listener gets null
     * as the old type.
     */
    private NetworkConnectionType networkConnectionType = null;
    public NetworkChangeReceiver(Context context, OnNetworkTypeChangeListener listener) {
        this.listener = listener;
        this.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Runs with the constructor's listener, so that listener hears the initial (null, current)
        // report; a listener set later through setListener does not.
        checkNetwork();
    }

    public void setListener(OnNetworkTypeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        checkNetwork();
    }

    private void checkNetwork() {
        NetworkConnectionType connectionType = this.getNetworkType();
        if(networkConnectionType != connectionType) {
            Log.i("NetworkChangeReceiver","old: "+networkConnectionType+" new："+connectionType);
            if (this.listener != null) {
                this.listener.onChanged(networkConnectionType, connectionType);
            }
            // Updated only after notifying, so the listener receives the previous value as the old
            // type.
            networkConnectionType = connectionType;
        }
    }

    NetworkConnectionType getNetworkType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = this.connectivityManager.getActiveNetwork();
            NetworkCapabilities actNw = this.connectivityManager.getNetworkCapabilities(network);
            if (actNw == null) {
                return NetworkConnectionType.None;
            } else if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return NetworkConnectionType.Wifi;
            } else if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkConnectionType.Mobile;
            }
        }
        return getNetworkTypeLegacy();
    }

    @SuppressWarnings("deprecation")
    private NetworkConnectionType getNetworkTypeLegacy() {
        NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as None, and any legacy type not
        // listed below also ends as None.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return NetworkConnectionType.None;
        }
        switch (activeNetworkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return NetworkConnectionType.Mobile;
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
                return NetworkConnectionType.Wifi;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkConnectionType.Wifi;
        }
        return NetworkConnectionType.None;
    }

    public interface OnNetworkTypeChangeListener {
        void onChanged(NetworkConnectionType oldNetworkType, NetworkConnectionType newNetworkType);
    }
    public enum NetworkConnectionType {
        None, Mobile, Wifi
    }
}
