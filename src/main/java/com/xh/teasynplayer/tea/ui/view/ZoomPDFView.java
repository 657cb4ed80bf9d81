/*
 * Renders every page of a PDF file into a bitmap as wide as this view and stacks the pages top to
 * bottom as ImageViews, while a pinch scales the whole layout between 1 and 3 times. setPdfFile
 * resets the zoom and clears old pages, then renders at once if the view already has a width or
 * posts render until after layout. render opens the file and a PdfRenderer in try-with-resources
 * so both are closed, and opens and closes one page at a time. Zoom is applied through the view's
 * own scaleX and scaleY, with mScale holding the factor between gestures.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.common.log.HLog;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of a PDF file one under the other, each as wide as the view (rendered with
 * Android's PdfRenderer); two fingers zoom it from 1 to 3 times.
 */
public class ZoomPDFView extends LinearLayout {

    private static final String TAG = "ZoomPDFView";
    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector mScaleDetector;
    private File mPdfFile;
    private float mScale = 1f;

    public ZoomPDFView(Context context) {
        this(context, null);
    }

    public ZoomPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor accumulates over the gesture and is clamped to the range 1 to 3, e.g.
                // 2.5 × 1.4 = 3.5 becomes 3, and 2 × 0.3 = 0.6 becomes 1.
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                // The pivot follows the point between the fingers, so the content grows around
                // where the user pinches.
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    /** Shows the file's pages (once the view has its width). */
    public void setPdfFile(File pdfFile) {
        mPdfFile = pdfFile;
        // A new file always starts unzoomed.
        mScale = 1f;
        setScaleX(1f);
        setScaleY(1f);
        removeAllViews();
        // Before layout the width is 0, so rendering waits for a posted run; render checks the
        // width again and does nothing if it is still 0.
        if (getWidth() > 0) {
            render();
        } else {
            post(this::render);
        }
    }

    private void render() {
        if (mPdfFile == null || getWidth() <= 0) {
            return;
        }
        // Clearing again keeps pages from doubling when two posted renders run, such as after two
        // calls to setPdfFile before layout.
        removeAllViews();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(mPdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            int width = getWidth();
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Height keeps the page's aspect ratio with integer division, e.g. width 1080
                    // and a 612 × 792 page give 1080 × 792 / 612 = 1397; both max calls keep a
                    // zero-sized page from dividing by zero or making an empty bitmap.
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // A new ARGB_8888 bitmap is transparent, so painting it white first gives
                    // pages without a background a white sheet.
                    bitmap.eraseColor(Color.WHITE);
                    // With no clip and no transform the page is scaled to fill the whole bitmap.
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setAdjustViewBounds(true);
                    imageView.setImageBitmap(bitmap);
                    addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            }
        } catch (IOException | RuntimeException e) {
            // A failure is only logged; pages added before it stay shown.
            HLog.d(TAG, "PDF打开失败 " + mPdfFile + ": " + e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the scale detector first so it sees the whole pinch.
        mScaleDetector.onTouchEvent(event);
        // Claiming ACTION_DOWN keeps the rest of the gesture coming to this view, and any event
        // with two or more fingers is consumed as part of a pinch.
        return event.getPointerCount() > 1 || super.onTouchEvent(event)
                || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
