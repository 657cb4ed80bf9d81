// Stand-in for the "frame" utility library's UuidUtil (frame.utils), which no registry serves.
package frame.utils;

import java.util.UUID;

public class UuidUtil {

    /**
     * A new random UUID as 32 hex digits (no dashes), usable in file names.
     */
    public static String genUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
