// Stand-in for xuexiang's XAOP PermissionUtils (no registry here serves it).
package com.xuexiang.xaop.util;

import java.util.List;

public class PermissionUtils {
    public interface OnPermissionDeniedListener {
        void onDenied(List<String> permissionsDenied);
    }
}
