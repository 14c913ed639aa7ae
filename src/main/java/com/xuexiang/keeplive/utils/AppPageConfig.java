/*
 * Singleton that answers the page router with a new empty page list on each getPages call.
 */
package com.xuexiang.keeplive.utils;

import com.xuexiang.xpage.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 向页面路由框架注册的页面：本插件没有页面
 */
public class AppPageConfig {
    private static final AppPageConfig sInstance = new AppPageConfig();

    public static AppPageConfig getInstance() {
        return sInstance;
    }

    public List<PageInfo> getPages() {
        return new ArrayList<>();
    }
}
