package utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the bonus-card session token to each request as a bearer authorization header; with no
 * token the request goes out unchanged.
 */
public class TokenInterceptor implements Interceptor {

    private final String authToken;

    /**
     * The token is fixed for the interceptor's life; a new token needs a new interceptor.
     */
    public TokenInterceptor(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A null token means no session, and the request goes out as built.
        if (authToken == null) {
            return chain.proceed(request);
        }
        // header() replaces any Authorization header already on the request rather than adding a
        // second one.
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + authToken).build());
    }
}
