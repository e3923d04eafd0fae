package cn.jiguang.commons.collect;

final class CacheManagerHolder {
    private static final CacheManager INSTANCE = new CacheManager((byte) 0);

    private CacheManagerHolder() {
    }

    static CacheManager getInstance() {
        return INSTANCE;
    }
}
