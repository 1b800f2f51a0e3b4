package com.minovel.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the VIN camera keeps the images of a recognised VIN.
 */
public class ImagePaths {

    /** Folder of the VIN thumbnails and VIN-area images, ending with a separator. */
    public static final String SAVE_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VinImages" + File.separator;
}
