/*
 * Contract for building a CacheEntry from a JSON object within a ParseContext; malformed JSON may
 * surface as JSONException.
 */
package app.cache.request;

import app.sdk.core.base.services.common.ParseContext;

import org.json.JSONException;
import org.json.JSONObject;

public interface CacheEntryParser {
    CacheEntry parse(ParseContext parseContext, JSONObject json) throws JSONException;
}
