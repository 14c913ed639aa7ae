// Stand-in for xuexiang's XUtil library (no registry here serves it): holds the app context.
package com.xuexiang.xutil;

import android.content.Context;

public class XUtil {
    private static Context sContext;
    private static boolean sDebug;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void debug(boolean isDebug) {
        sDebug = isDebug;
    }
}
