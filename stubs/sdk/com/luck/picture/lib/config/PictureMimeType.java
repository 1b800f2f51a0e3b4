// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config), which Maven Central does not serve.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    /** The media kind for pictures. */
    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** The MIME pattern a picker is asked for, for a media kind. */
    public static String mimePattern(int mimeType) {
        return mimeType == TYPE_IMAGE ? "image/*" : "*/*";
    }
}
