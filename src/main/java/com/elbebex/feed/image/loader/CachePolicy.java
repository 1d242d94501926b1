package com.elbebex.feed.image.loader;

/**
 * Memory cache use of an image request: NO_CACHE skips the lookup, NO_STORE keeps the result out.
 */
public enum CachePolicy {
    NO_CACHE, NO_STORE
}
