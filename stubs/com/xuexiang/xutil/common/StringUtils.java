// Stand-in for xuexiang's XUtil StringUtils (no registry here serves it).
package com.xuexiang.xutil.common;

import java.util.List;

public class StringUtils {
    public static String listToString(List<String> list, String separator) {
        return list == null ? "" : String.join(separator, list);
    }
}
