package app.network;

import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;

/**
 * Where the backend lives. Each url_flag of the API interfaces is a service under one base URL:
 * the string resource api_base_url, or the System property yjl.api.base when it is set (runs and
 * tests point it at this machine).
 */
public class ApiUrls {

    public static final String BASE_PROPERTY = "yjl.api.base";

    private static String baseUrl;

    public static void initUrls() {
        baseUrl = AppContextHolder.getContext().getString(R.string.api_base_url);
    }

    /**
     * Base URL of the service that a url_flag names, ending in a slash.
     */
    public static String getBaseUrl(String urlFlag) {
        String base = System.getProperty(BASE_PROPERTY, baseUrl);
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base + urlFlag + "/";
    }
}
