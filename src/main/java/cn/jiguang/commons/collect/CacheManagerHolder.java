/*
 * Holds the one CacheManager, built when this class is first loaded.
 */
package cn.jiguang.commons.collect;

final class CacheManagerHolder {
    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManagerHolder() {
    }

    static CacheManager getInstance() {
        return INSTANCE;
    }
}
