// Stand-in for the uni-app/Weex callback into JS; the host implements it.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
