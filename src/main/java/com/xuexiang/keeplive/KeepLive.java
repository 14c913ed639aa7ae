/*
 * Starts and stops ForegroundService, handing it its settings through static fields, and opens the
 * battery optimization settings page. startWork must set those fields before startService, since
 * the service reads them on each start command.
 */
package com.xuexiang.keeplive;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.xuexiang.keeplive.config.ForegroundNotification;
import com.xuexiang.keeplive.config.KeepLiveService;
import com.xuexiang.keeplive.service.ForegroundService;

/**
 * 进程保活：以前台服务运行
 */
public final class KeepLive {
    /**
     * 运行模式：ENERGY 省电模式，服务被系统终止后不再重启；ROGUE 流氓模式，要求系统重启服务
     */
    public enum RunMode {
        ENERGY,
        ROGUE
    }

    public static ForegroundNotification sForegroundNotification;
    public static KeepLiveService sKeepLiveService;
    /**
     * Null until startWork runs; ForegroundService then treats it like ENERGY.
     */
    public static RunMode sRunMode;

    /**
     * 启动保活
     */
    public static void startWork(Application application, RunMode runMode, ForegroundNotification foregroundNotification, KeepLiveService keepLiveService) {
        sRunMode = runMode;
        sForegroundNotification = foregroundNotification;
        sKeepLiveService = keepLiveService;
        application.startService(new Intent(application, ForegroundService.class));
    }

    /**
     * 停止保活，服务终止时回调onStop
     */
    public static void stopWork(Application application) {
        // Stopping leads to the service's onDestroy, which calls sKeepLiveService.onStop when set;
        // the static fields keep their values.
        application.stopService(new Intent(application, ForegroundService.class));
    }

    /**
     * 跳转到电池优化白名单页面，并提示加入的原因
     */
    public static void gotoWhiteListActivity(Context context, String reason) {
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // NEW_TASK is required when context is not an Activity, for example the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Toast.makeText(context, "请将应用加入电池优化白名单，以保证" + reason + "正常运行", Toast.LENGTH_LONG).show();
    }
}
