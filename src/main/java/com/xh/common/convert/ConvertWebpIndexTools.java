package com.xh.common.convert;

import android.graphics.Bitmap;

import com.xh.common.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Converts pictures to webp files off the main thread; the listener hears on the main thread
 * when the conversion begins and how it ended.
 */
public class ConvertWebpIndexTools {

    private static final ConvertWebpIndexTools INSTANCE = new ConvertWebpIndexTools();

    public static ConvertWebpIndexTools getInstance() {
        return INSTANCE;
    }

    private ConvertWebpIndexTools() {
    }

    public interface IConverListener {
        void beginConvert();

        /**
         * @param successNum how many pictures were converted
         * @param converSuccessOutPath the webp file written
         */
        void endConvert(int successNum, String converSuccessOutPath);

        void convertError(String reason);
    }

    /**
     * Writes the bitmap as webp at quality (0-100) to outPath.
     *
     * @param count the number of pictures of this conversion (one bitmap: 1)
     */
    public void convertToWebp(final int count, final Bitmap bitmap, final int quality, final String outPath,
                              final IConverListener listener) {
        Utils.sHandler.post(listener::beginConvert);
        Utils.mostExecutor.execute(() -> {
            String error = null;
            File out = new File(outPath);
            File dir = out.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                error = "cannot create " + dir;
            } else {
                try (OutputStream stream = new FileOutputStream(out)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.WEBP, quality, stream)) {
                        error = "webp encoding failed";
                    }
                } catch (IOException e) {
                    error = String.valueOf(e.getMessage());
                }
            }
            final String reason = error;
            Utils.sHandler.post(() -> {
                if (reason == null) {
                    listener.endConvert(count, outPath);
                } else {
                    listener.convertError(reason);
                }
            });
        });
    }
}
