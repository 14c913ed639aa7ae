// Stand-in for xuexiang's XUtil AppUtils (no registry here serves it).
package com.xuexiang.xutil.app;

import android.content.Intent;

import com.xuexiang.xutil.XUtil;

public class AppUtils {
    /**
     * Starts the package's launch activity in a new task; nothing when it has none.
     */
    public static void launchApp(String packageName) {
        Intent intent = XUtil.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        XUtil.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static String getPackageName() {
        return XUtil.getContext().getPackageName();
    }
}
