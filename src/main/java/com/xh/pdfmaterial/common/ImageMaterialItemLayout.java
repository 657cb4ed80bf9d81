/*
 * Builds one page of an image material: a FrameLayout holding a GestureFrameLayout that wraps a
 * single ImageView, both filling their parent. setMaterialContent passes the image URL through
 * HttpRequest.resolveUrl to Glide, and Glide's listener tells the observer, with this page's
 * index, once the image is ready. getGestureFrameLayout gives the owner the gesture layer around
 * the image.
 */
package com.xh.pdfmaterial.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xh.networkclient.HttpRequest;

/**
 * One page of an image material: its image in a gesture layout; the observer is told once the
 * image is shown.
 */
public class ImageMaterialItemLayout extends FrameLayout {

    /**
     * Passed back unchanged to the observer; nothing here checks its range.
     */
    private final int imageIndex;
    /**
     * May be null, and then the page loads without reporting anything.
     */
    private final IImageMaterialObserver observer;
    private final GestureFrameLayout gestureFrameLayout;
    private final ImageView imageView;

    public ImageMaterialItemLayout(Context context, int imageIndex, IImageMaterialObserver observer) {
        super(context);
        this.imageIndex = imageIndex;
        this.observer = observer;
        gestureFrameLayout = new GestureFrameLayout(context);
        imageView = new ImageView(context);
        // FIT_CENTER scales the whole image to fit the page without cropping it.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image sits inside the gesture layout so the gestures act on it.
        gestureFrameLayout.addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(gestureFrameLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GestureFrameLayout getGestureFrameLayout() {
        return gestureFrameLayout;
    }

    /**
     * Loads the page's image, its URL resolved as HttpRequest resolves it (the upload host goes to the server).
     */
    public void setMaterialContent(String imageUrl, boolean isTeacher) {
        Glide.with(getContext()).load(HttpRequest.resolveUrl("", imageUrl)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves the failure to Glide's own handling; the observer hears
                // nothing, so a page that fails never reports.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (observer != null) {
                    observer.onSuccessCreate(imageIndex);
                }
                // Returning false lets Glide still put the drawable into the ImageView after the
                // observer is told.
                return false;
            }
        }).into(imageView);
    }
}
