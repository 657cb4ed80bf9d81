package com.xh.business_module.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views with Glide.
 */
public class SmartGlideUtil {
    private static final SmartGlideUtil INSTANCE = new SmartGlideUtil();

    public static SmartGlideUtil getInstance() {
        return INSTANCE;
    }

    private SmartGlideUtil() {
    }

    /**
     * Shows the image of that URL or file path, the placeholder while it loads and the error
     * picture when it fails or there is none (null).
     */
    public void loadImage(String url, int placeholderRes, int errorRes, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(placeholderRes)
                .error(errorRes)
                .into(imageView);
    }
}
