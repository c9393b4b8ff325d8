/*
 * Three cache behaviours: use the cache, skip lookup, or ignore expiration.
 */
package app.cache.request;

public enum CachePolicy {
    USE_CACHE, SKIP_CACHE_LOOKUP, IGNORE_CACHE_EXPIRATION
}
