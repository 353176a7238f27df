// Stand-in for the NetEase NOS upload SDK's ConnectionChangeReceiver: the SDK registers it for network changes.
// The local replacement in WanAccelerator does not depend on the network, so nothing is done on a change.
package com.netease.cloud.nos.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
