/*
 * Settings for the foreground service's notification: title, text, small icon resource, whether to
 * show it, and an optional click listener. ForegroundService reads them again on every start.
 */
package com.xuexiang.keeplive.config;

/**
 * 前台服务通知的内容
 */
public class ForegroundNotification {
    private String title;
    private String description;
    private int iconRes;
    /**
     * Shown by default; with false, ForegroundService skips startForeground and runs as a plain
     * started service.
     */
    private boolean isShow = true;
    private ForegroundNotificationClickListener foregroundNotificationClickListener;

    public ForegroundNotification(String title, String description, int iconRes, ForegroundNotificationClickListener foregroundNotificationClickListener) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
        this.foregroundNotificationClickListener = foregroundNotificationClickListener;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ForegroundNotification setIsShow(boolean isShow) {
        this.isShow = isShow;
        return this;
    }

    public boolean isShow() {
        return isShow;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public ForegroundNotificationClickListener getForegroundNotificationClickListener() {
        return foregroundNotificationClickListener;
    }
}
