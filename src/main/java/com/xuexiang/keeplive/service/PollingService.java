/*
 * Short-lived service that runs one polling task per start: start puts the task into the intent as
 * JSON, onStartCommand parses it back only to log it, calls GlobalConfig.jsCall if set, and stops
 * itself.
 */
package com.xuexiang.keeplive.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.xuexiang.keeplive.config.GlobalConfig;

/**
 * 执行定时任务的服务：每次启动执行一个任务，通知JS后停止
 */
public class PollingService extends Service {
    private static final String TAG = "PollingService";
    public static final String KEY_POLLING_TASK = "key_polling_task";

    public static void start(Context context, PollingTask task) {
        Intent intent = new Intent(context, PollingService.class);
        intent.putExtra(KEY_POLLING_TASK, task.toJson());
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra skips the task but still stops the service.
        String json = intent == null ? null : intent.getStringExtra(KEY_POLLING_TASK);
        if (json != null) {
            Log.d(TAG, "执行定时任务：" + PollingTask.fromJson(json));
            if (GlobalConfig.jsCall != null) {
                GlobalConfig.jsCall.doJobEvent();
            }
        }
        // stopSelf with startId stops only if no later start has arrived, so a start queued
        // meanwhile still runs.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
