package com.xh.comm.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.util.Utils;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves what a view shows as a webp file in the app's webp folder.
 */
public class ScreenshotViewUtil {

    private static final int WEBP_QUALITY = 80;

    private static final ScreenshotViewUtil INSTANCE = new ScreenshotViewUtil();

    public static ScreenshotViewUtil getInstance() {
        return INSTANCE;
    }

    private ScreenshotViewUtil() {
    }

    /**
     * Draws the view (on the calling thread, the main one) and writes the picture in the
     * background. The path is returned at once; the observer hears of the written file, or of the
     * failure, later on the main thread.
     */
    public String saveViewBitmap(View view, IScreenshotAndParseWebpResultObserver observer) {
        final String path = FilePathUtil.getTempWepPath() + System.currentTimeMillis() + ".webp";
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            Utils.sHandler.post(() -> observer.onFailedResult("view not laid out: " + view.getWidth() + "x" + view.getHeight()));
            return path;
        }
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Utils.mostExecutor.execute(() -> {
            try (OutputStream out = new FileOutputStream(path)) {
                if (!bitmap.compress(Bitmap.CompressFormat.WEBP, WEBP_QUALITY, out)) {
                    throw new IOException("webp encoding failed");
                }
                Utils.sHandler.post(() -> observer.onSuccessResult(path));
            } catch (IOException e) {
                Utils.sHandler.post(() -> observer.onFailedResult(String.valueOf(e.getMessage())));
            } finally {
                bitmap.recycle();
            }
        });
        return path;
    }
}
