// Stand-in for the SmartRefreshLayout library; not its code.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here, unlike the library's RefreshLayout, which declares the layout's methods such as
 * finishRefresh.
 */
public interface RefreshLayout {
}
