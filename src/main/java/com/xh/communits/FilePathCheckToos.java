package com.xh.communits;

import java.util.Locale;

/**
 * Checks on the paths of downloaded resources.
 */
public class FilePathCheckToos {

    private static final String PACKED_SUFFIX = ".zip";

    private static final FilePathCheckToos INSTANCE = new FilePathCheckToos();

    public static FilePathCheckToos getInstance() {
        return INSTANCE;
    }

    private FilePathCheckToos() {
    }

    /**
     * Whether the downloaded file is still packed (a zip): its decoded file is then the path
     * without the ".zip" followed by the resource's local path.
     */
    public boolean needDecode(String path) {
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(PACKED_SUFFIX);
    }
}
