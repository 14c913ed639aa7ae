// Stand-in for OkSocket (no registry here serves it): bytes read from the connection.
package com.xuhao.didi.core.pojo;

public class OriginalData {
    private final byte[] mBodyBytes;

    public OriginalData(byte[] bodyBytes) {
        mBodyBytes = bodyBytes;
    }

    public byte[] getBodyBytes() {
        return mBodyBytes;
    }
}
