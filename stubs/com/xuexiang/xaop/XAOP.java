// Stand-in for xuexiang's XAOP (no registry here serves it): it weaves no aspects, it keeps
// the listener that is told of denied permissions.
package com.xuexiang.xaop;

import android.app.Application;

import com.xuexiang.xaop.util.PermissionUtils;

public class XAOP {
    private static Application sApplication;
    private static boolean sDebug;
    private static PermissionUtils.OnPermissionDeniedListener sOnPermissionDeniedListener;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void debug(boolean isDebug) {
        sDebug = isDebug;
    }

    public static void setOnPermissionDeniedListener(PermissionUtils.OnPermissionDeniedListener listener) {
        sOnPermissionDeniedListener = listener;
    }
}
