package com.brasanex.lingqdzyyb.cache;

/**
 * 缓存模式
 */
public enum CacheMode {
    /** 不使用缓存 */
    NO_CACHE,
    /** 先回调缓存，再请求网络 */
    FIRST_CACHE_THEN_REQUEST
}
