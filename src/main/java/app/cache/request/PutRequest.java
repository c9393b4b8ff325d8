/*
 * Request type fixed to HTTP PUT; it passes plugin, base URL, URL and request factory unchanged to
 * BaseRequest and adds nothing else.
 */
package app.cache.request;

import app.sdk.core.base.Plugin;
import app.sdk.core.base.services.network.HttpMethod;
import app.sdk.core.base.services.network.RequestFactory;

public class PutRequest extends BaseRequest {
    public PutRequest(Plugin plugin, String baseUrl, String url, RequestFactory requestFactory) {
        super(plugin, baseUrl, url, requestFactory, HttpMethod.PUT);
    }
}
