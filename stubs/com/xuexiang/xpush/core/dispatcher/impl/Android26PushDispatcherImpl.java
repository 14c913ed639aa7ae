// Stand-in for xuexiang's XPush dispatcher (no registry here serves it): names the receiver
// that push messages are delivered to.
package com.xuexiang.xpush.core.dispatcher.impl;

public class Android26PushDispatcherImpl {
    private final Class<?> mReceiverClass;

    public Android26PushDispatcherImpl(Class<?> receiverClass) {
        mReceiverClass = receiverClass;
    }
}
