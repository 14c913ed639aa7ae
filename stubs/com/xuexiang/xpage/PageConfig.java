// Stand-in for xuexiang's XPage router (no registry here serves it): it keeps the pages that
// the configuration registers.
package com.xuexiang.xpage;

import android.app.Application;

import com.xuexiang.xpage.model.PageInfo;

import java.util.List;

public class PageConfig {
    private static final PageConfig sInstance = new PageConfig();
    private PageConfiguration mPageConfiguration;
    private List<PageInfo> mPages;
    private String mLogTag;
    private boolean mEnableWatcher;

    public static PageConfig getInstance() {
        return sInstance;
    }

    public PageConfig setPageConfiguration(PageConfiguration pageConfiguration) {
        mPageConfiguration = pageConfiguration;
        return this;
    }

    public PageConfig debug(String logTag) {
        mLogTag = logTag;
        return this;
    }

    public PageConfig enableWatcher(boolean enable) {
        mEnableWatcher = enable;
        return this;
    }

    public void init(Application application) {
        mPages = mPageConfiguration.registerPages(application);
    }
}
