/*
 * Converts the radius from dp to pixels once, at construction. transform draws the source bitmap
 * through a clamped shader into a rounded rectangle on a pooled bitmap of the same size; for TOP
 * it then paints the lower half again as a plain rectangle. equals, hashCode and the disk cache
 * key are all built from the radius and the corner type, so Glide treats two transforms with the
 * same settings as one and caches their results together.
 */
package com.example.eiffelyk.yijianlian.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of an image: all four, or only the top two.
 */
public class GlideRoundTransform extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP
    }

    private final float radius;
    private final CornerType cornerType;

    /** radiusDp is in dp. */
    public GlideRoundTransform(Context context, int radiusDp, CornerType cornerType) {
        // For example, 8 dp on a screen with density 2.0 gives a radius of 16 px.
        this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's own size and ignores outWidth and outHeight; pool.get can
        // hand back a reused bitmap from Glide's pool.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP, the shader paints each source pixel at its own position, so the rounded
        // rectangle works as a mask over the image.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (cornerType == CornerType.TOP) {
            // square off the bottom corners again
            canvas.drawRect(0, height / 2f, width, height, paint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Built from the same string as hashCode, so a different radius or corner type produces a
        // separate disk cache entry.
        messageDigest.update(("GlideRoundTransform" + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius
                && ((GlideRoundTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ("GlideRoundTransform" + radius + cornerType).hashCode();
    }
}
