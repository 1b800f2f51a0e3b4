/*
 * Rewrites each request that has a url_flag header onto the base URL that ApiUrls gives for that
 * flag, drops the header and passes the request on. A successful answer comes back untouched, and
 * so does any answer to a request without the flag. Any other answer has its body parsed into a
 * WrapperRspEntity, or one is built from the HTTP status, and is thrown as ApiException. Before
 * that throw, a token-expired code is posted to the listener.
 */
package app.network.interceptor;

import android.os.Handler;
import android.os.Looper;

import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;

import java.io.IOException;

import app.network.ApiUrls;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Routes a call by its url_flag header to that service's base URL, and turns an error answer into
 * an ApiException carrying the server's envelope. An expired session is also reported to the
 * TokenErrorListener on the main thread.
 */
public class ResponseInterceptor implements Interceptor {

    /**
     * Compared with the envelope's code; only this code reaches the listener, and every other
     * error code is just thrown.
     */
    public static final String TOKEN_EXPIRED = "token-expired";

    public interface TokenErrorListener {
        void onTokenError(String msg);
    }

    /**
     * An error answer of the backend.
     */
    public static class ApiException extends IOException {
        private final WrapperRspEntity entity;

        public ApiException(WrapperRspEntity entity) {
            super(entity.getMessage());
            this.entity = entity;
        }

        public WrapperRspEntity getEntity() {
            return entity;
        }
    }

    /**
     * Read once per failing call and copied to a local before posting, so a later setListener does
     * not change which listener gets an event already posted.
     */
    private TokenErrorListener listener;

    public void setListener(TokenErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String flag = request.header("url_flag");
        if (flag != null) {
            HttpUrl base = HttpUrl.get(ApiUrls.getBaseUrl(flag));
            // Keeps the query and other URL parts, swaps scheme, host and port, and prefixes the
            // base path: base path /api/user/ plus request path /login (its leading slash cut by
            // substring(1)) gives /api/user/login.
            HttpUrl url = request.url().newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .encodedPath(base.encodedPath() + request.url().encodedPath().substring(1))
                    .build();
            request = request.newBuilder().url(url).removeHeader("url_flag").build();
        }
        Response response = chain.proceed(request);
        if (response.isSuccessful() || flag == null) {
            return response;
        }
        String body = response.body() != null ? response.body().string() : "";
        WrapperRspEntity entity;
        try {
            entity = new Gson().fromJson(body, WrapperRspEntity.class);
        } catch (RuntimeException e) {
            entity = null;
        }
        if (entity == null) {
            // Reached when the body is empty or not JSON of the envelope's shape; the HTTP code
            // and reason fill the envelope, e.g. code "500".
            entity = new WrapperRspEntity(String.valueOf(response.code()), response.message());
        }
        if (TOKEN_EXPIRED.equals(entity.getCode())) {
            final String msg = entity.getMessage();
            final TokenErrorListener l = listener;
            if (l != null) {
                new Handler(Looper.getMainLooper()).post(() -> l.onTokenError(msg));
            }
        }
        throw new ApiException(entity);
    }
}
