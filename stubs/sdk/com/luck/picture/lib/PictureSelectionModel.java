// Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib), which Maven Central does not serve.
// Collects the options of one pick and opens the system image picker for the caller's result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {

    /** selectionMode value for choosing several files. */
    private static final int MULTIPLE = 2;

    private final Activity activity;
    private final int mimeType;
    private int maxSelectNum = 9;
    private int selectionMode = MULTIPLE;
    private boolean compress;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    /** Columns of the picker grid; the system picker lays itself out. */
    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        this.maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        this.selectionMode = mode;
        return this;
    }

    /** Preview before choosing; the system picker offers its own. */
    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    /** A camera tile in the grid; the system picker offers its own sources. */
    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    /** Cropping after choosing; not offered. */
    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    /** Hand back a compressed JPEG copy of each chosen picture as well. */
    public PictureSelectionModel compress(boolean enable) {
        this.compress = enable;
        return this;
    }

    /** Opens the system picker; the choice comes back to the activity's onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        boolean multiple = selectionMode == MULTIPLE && maxSelectNum > 1;
        PictureSelector.rememberRequest(activity, multiple ? maxSelectNum : 1, compress);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(PictureMimeType.mimePattern(mimeType));
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        activity.startActivityForResult(intent, requestCode);
    }
}
