/*
 * Immutable record of one cached response: its expiry time, content, info, headers, entry data,
 * cache-control, options, size and version. The constructor sets every field once, and isExpired
 * checks the stored expiry against a time the caller passes in.
 */
package app.cache.request;

public class CacheEntry {
    public final CacheControl cacheControl;
    public final ContentData content;
    public final EntryData data;
    public final long expiresAt;
    public final HeadersData headers;
    public final InfoData info;
    public final OptionsData options;
    public final int size;
    public final int version;

    public CacheEntry(long expiresAt, ContentData content, InfoData info, HeadersData headers, EntryData data, CacheControl cacheControl, OptionsData options, int size, int version) {
        this.expiresAt = expiresAt;
        this.content = content;
        this.info = info;
        this.headers = headers;
        this.data = data;
        this.size = size;
        this.version = version;
        this.cacheControl = cacheControl;
        this.options = options;
    }

	public boolean isExpired(long now) {
		// The test is strictly less-than, so an entry is still fresh at its exact expiry time;
		// expiresAt 1000 with now 1000 gives false, while now 1001 gives true.
		return this.expiresAt < now;
	}
}
