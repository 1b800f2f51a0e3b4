package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import app.network.interceptor.ResponseInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance of the app. Its interceptor sends each call to the service its
 * url_flag header names and reports expired sessions.
 */
public class ApiClient {

    private static ApiClient instance;

    private final ResponseInterceptor interceptor = new ResponseInterceptor();
    private final Retrofit retrofit;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.getBaseUrl(""))
                .client(client)
                // Callbacks run on the main thread, as Retrofit does on a device (its platform
                // check does not see Android on the host).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * The context may be null: the client holds none.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public ResponseInterceptor getInterceptor() {
        return interceptor;
    }
}
