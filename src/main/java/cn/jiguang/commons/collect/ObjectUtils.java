/*
 * One check for null and for emptiness across strings, collections, maps and arrays.
 */
package cn.jiguang.commons.collect;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** False for null and for an empty string, collection, map or array. */
    public static boolean isNotEmpty(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() > 0;
        }
        if (o instanceof Collection) {
            return !((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return !((Map<?, ?>) o).isEmpty();
        }
        // Any other object, such as a number or a boolean, counts as not empty; arrays of any
        // component type are measured by reflection, so new int[0] gives false.
        return !o.getClass().isArray() || Array.getLength(o) > 0;
    }
}
