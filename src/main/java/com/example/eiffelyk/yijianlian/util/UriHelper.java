/*
 * Checks whether a URI matches the app's own scheme, host and port from resources, and reads its
 * "wd" query parameter. extractWdFromLogin returns that parameter only for the exact path
 * "/login".
 */
package com.example.eiffelyk.yijianlian.util;

import android.net.Uri;

import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppContextHolder;

public class UriHelper {


    public static String extractWdFromLogin(Uri data) {
        if (data == null) {
            return null;
        }

        if ("/login".equals(data.getPath())) {
            return getWdParam(data);
        }

        return null;
    }

    public static String getWdParam(Uri uri) {
        if (uri == null) {
            return null;
        }
        return uri.getQueryParameter("wd");
    }

    public static boolean isAppUri(Uri uri) {
        // getPort is -1 when the URI has no port, so such URIs match only if the port resource is
        // -1 as well.
        return null != uri
                && AppContextHolder.getContext().getString(R.string.scheme).equals(uri.getScheme())
                && AppContextHolder.getContext().getString(R.string.host).equals(uri.getHost())
                && AppContextHolder.getContext().getResources().getInteger(R.integer.port) == uri.getPort();
    }
}
