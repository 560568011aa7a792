/*
 * Ad preload settings: whether preloading and refresh run, the preload count, and a boxed
 * cache-size limit.
 */
package me.sync.callerid;

import me.sync.admob.sdk.IShouldPreloadAdCondition;

public interface AdPreloadPolicy extends Resettable, IShouldPreloadAdCondition {

    boolean isPreloadEnabled();

    boolean isRefreshEnabled();

    int getPreloadCount();

    Integer getMaxCacheSize();
}
