/*
 * A broadcast receiver whose onReceive only reads the action string of the incoming intent and
 * then returns.
 */
package com.prirator.android.studyfun.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
    }
}
