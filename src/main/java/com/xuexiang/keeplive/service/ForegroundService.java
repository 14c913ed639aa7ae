/*
 * Runs the keep-alive service from KeepLive's static settings. Each start either handles a
 * notification tap, when its intent carries ACTION_CLICK, or reports onWorking and, if asked,
 * enters the foreground with a notification whose tap restarts this same service with that action.
 * The restart policy follows KeepLive.sRunMode, and onDestroy reports onStop.
 */
package com.xuexiang.keeplive.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.xuexiang.keeplive.KeepLive;
import com.xuexiang.keeplive.config.ForegroundNotification;

/**
 * 保活服务：每次启动回调onWorking，需要时以前台通知运行；点击通知时回调点击事件
 */
public class ForegroundService extends Service {
    /**
     * Taps come back through onStartCommand instead of opening an activity, so the click listener
     * decides what to open.
     */
    private static final String ACTION_CLICK = "com.xuexiang.keeplive.NOTIFICATION_CLICK";
    private static final String CHANNEL_ID = "keep_live";
    private static final int NOTIFICATION_ID = 13691;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recomputed on each start; with sRunMode null, as when startWork never ran in this
        // process, it falls to START_NOT_STICKY.
        int restart = KeepLive.sRunMode == KeepLive.RunMode.ROGUE ? START_STICKY : START_NOT_STICKY;
        ForegroundNotification notification = KeepLive.sForegroundNotification;
        // A tap returns early, so it neither calls onWorking nor posts the notification again.
        if (intent != null && ACTION_CLICK.equals(intent.getAction())) {
            if (notification != null && notification.getForegroundNotificationClickListener() != null) {
                notification.getForegroundNotificationClickListener().onNotificationClick(this, intent);
            }
            return restart;
        }
        if (KeepLive.sKeepLiveService != null) {
            KeepLive.sKeepLiveService.onWorking();
        }
        if (notification != null && notification.isShow()) {
            startForeground(NOTIFICATION_ID, buildNotification(notification));
        }
        return restart;
    }

    private Notification buildNotification(ForegroundNotification notification) {
        Notification.Builder builder;
        // Channels exist from Android 8.0 on; creating the same id again still leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "保活服务", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Request code 0 with the same intent gives back the same PendingIntent on every build.
        Intent click = new Intent(this, ForegroundService.class).setAction(ACTION_CLICK);
        return builder.setContentTitle(notification.getTitle())
                .setContentText(notification.getDescription())
                .setSmallIcon(notification.getIconRes())
                .setContentIntent(PendingIntent.getService(this, 0, click, PendingIntent.FLAG_IMMUTABLE))
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (KeepLive.sKeepLiveService != null) {
            KeepLive.sKeepLiveService.onStop();
        }
    }
}
