/*
 * Supplies a CacheEntry, either by default or under a given CachePolicy.
 */
package app.cache.request;

public interface CacheSource {
    CacheEntry getEntry();

    CacheEntry getEntry(CachePolicy cachePolicy);
}
