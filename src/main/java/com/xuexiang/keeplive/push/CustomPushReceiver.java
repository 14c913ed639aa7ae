/*
 * Logs every broadcast it receives, intent and extras, and does nothing else.
 */
package com.xuexiang.keeplive.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接收推送分发的消息
 */
public class CustomPushReceiver extends BroadcastReceiver {
    private static final String TAG = "CustomPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras can be null, which the concatenation prints as null.
        Log.d(TAG, "收到推送消息：" + intent + "，" + intent.getExtras());
    }
}
