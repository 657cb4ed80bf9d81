/*
 * Glide bitmap transformation that circle-crops each picture to the requested output size. The ID
 * string keys both the disk cache and equality, so all instances count as one transformation and
 * share cached results.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the picture to the circle inscribed in the target size (the sign photos and heads).
 */
public class GlideCircleTransform extends BitmapTransformation {
    private static final String ID = "com.xh.business_module.glide.transformat.GlideCircleTransform";
    /**
     * These UTF-8 bytes of ID go into the disk cache key, so changing ID makes earlier cached
     * circle crops unreachable.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        // Any instance equals any other, matching the constant hashCode, since the transform
        // carries no settings.
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
