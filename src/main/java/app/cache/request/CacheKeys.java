/*
 * Holds the default cache key constant, whose value is null.
 */
package app.cache.request;

public class CacheKeys {
    public static final String DEFAULT_KEY = null;
}
