/*
 * A Glide bitmap transformation that paints the source through a bitmap shader into a rounded
 * rectangle on a new bitmap of the same size. Radius and margin are turned into pixels once, in
 * the constructor. The same pixel values drive equality, hashing and the disk cache key, so Glide
 * treats transforms with equal pixel values as the same transform.
 */
package com.talrimex.capp.mandi.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Draws the image with rounded corners, inset by margin; radius and margin are given in dp.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.talrimex.capp.mandi.transformations.RoundedCornersTransform";

    private final int radius;
    private final int margin;

    public RoundedCornersTransform(Context context, int radius, int margin) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates: a radius of 8 dp at density 2.75 gives 22 px.
        this.radius = (int) (radius * density);
        this.margin = (int) (margin * density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source size, and outWidth and outHeight are not used. Glide's get,
        // unlike getDirty, returns a cleared bitmap, so pixels outside the rounded shape stay
        // transparent.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a 200 x 100 image with a 4 px margin, the shape spans from (4, 4) to (196, 96).
        new Canvas(bitmap).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius
                && ((RoundedCornersTransform) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return (ID + radius + margin).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // CHARSET is Glide's UTF-8 charset for cache keys.
        messageDigest.update((ID + radius + margin).getBytes(CHARSET));
    }
}
