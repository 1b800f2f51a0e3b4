package lib.common.core.util;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

import app.network.ApiUrls;

/**
 * Holds the application context for code that has none at hand.
 */
public class AppContextHolder {

    private static Application application;

    /**
     * Folder for photos taken for upload; set by init.
     */
    public static File imageDir;

    public static void init(Application app) {
        application = app;
        imageDir = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "images");
        imageDir.mkdirs();
    }

    public static Context getContext() {
        return application;
    }

    /**
     * Picture of a standard part, by its standard name, from the backend's image service.
     */
    public static String getImageUrl(String stdName) {
        return ApiUrls.getBaseUrl("images") + Uri.encode(stdName) + ".png";
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
