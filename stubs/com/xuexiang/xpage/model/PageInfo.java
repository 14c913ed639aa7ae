// Stand-in for xuexiang's XPage page description (no registry here serves it).
package com.xuexiang.xpage.model;

public class PageInfo {
}
