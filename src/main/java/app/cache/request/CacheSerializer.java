/*
 * Contract for turning a CacheRecord into a JSON object.
 */
package app.cache.request;

import org.json.JSONObject;

public interface CacheSerializer {
    JSONObject serialize(CacheRecord record);
}
