// Stand-in for the "frame" utility library's ListUtil (frame.utils), which no registry serves.
package frame.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    /**
     * A new list with the same elements, or null for null.
     */
    public static <T> ArrayList<T> copyArrayList(List<T> list) {
        return list == null ? null : new ArrayList<>(list);
    }
}
