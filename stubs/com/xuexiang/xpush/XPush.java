// Stand-in for xuexiang's XPush (no registry here serves it): a push service that reaches no
// vendor push, so register connects nothing.
package com.xuexiang.xpush;

import android.util.Log;

import com.xuexiang.xpush.core.dispatcher.impl.Android26PushDispatcherImpl;

public class XPush {
    private static boolean sDebug;
    private static Android26PushDispatcherImpl sDispatcher;

    public static void debug(boolean isDebug) {
        sDebug = isDebug;
    }

    public static void setIPushDispatcher(Android26PushDispatcherImpl dispatcher) {
        sDispatcher = dispatcher;
    }

    public static void register() {
        Log.d("XPush", "register: no vendor push in this stand-in");
    }
}
