/*
 * Copies by recursing through arrays, dates, collections, maps and the instance fields of any
 * other object, and hands null and immutable values back as they are. Every nested value goes back
 * through deepCopy, so the copy shares no mutable value with the source apart from map keys. Any
 * reflection failure surfaces as an IllegalStateException.
 */
package eu.ralvara.common.helper;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Deep copies of the model objects, field by field. Immutable values (strings, boxed primitives,
 * enums) are shared, so Boolean fields keep the canonical Boolean.TRUE / Boolean.FALSE instances
 * that callers compare by reference. A copy through Java serialization would not keep them.
 * Every copied model class needs a no-arg constructor (any visibility).
 */
public final class ModelCopyHelper {

    private ModelCopyHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T src) {
        // These are handled first, so shared values never reach the reflection path.
        if (src == null || isImmutable(src)) {
            return src;
        }
        try {
            Class<?> cls = src.getClass();
            if (cls.isArray()) {
                int len = Array.getLength(src);
                // A primitive array is copied too: Array.get boxes each element, deepCopy returns
                // the box as it is, and Array.set unboxes it.
                Object dst = Array.newInstance(cls.getComponentType(), len);
                for (int i = 0; i < len; i++) {
                    Array.set(dst, i, deepCopy(Array.get(src, i)));
                }
                return (T) dst;
            }
            if (src instanceof Date) {
                return (T) ((Date) src).clone();
            }
            if (src instanceof Collection) {
                // Any collection comes back as an ArrayList whose order follows the source's
                // iterator.
                ArrayList<Object> dst = new ArrayList<>();
                for (Object o : (Collection<?>) src) {
                    dst.add(deepCopy(o));
                }
                return (T) dst;
            }
            if (src instanceof Map) {
                // Any map comes back as a HashMap; keys are reused and only the values are copied.
                HashMap<Object, Object> dst = new HashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) src).entrySet()) {
                    dst.put(e.getKey(), deepCopy(e.getValue()));
                }
                return (T) dst;
            }
            Constructor<?> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object dst = ctor.newInstance();
            // Walks up the superclasses so inherited private fields are copied too; static fields
            // are skipped because they belong to the class, not to the instance.
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    // Needed to read and write private fields, including final instance fields.
                    f.setAccessible(true);
                    f.set(dst, deepCopy(f.get(src)));
                }
            }
            return (T) dst;
        } catch (Exception e) {
            // Wraps checked reflection errors, such as a missing no-arg constructor, in an
            // unchecked exception that names the class.
            throw new IllegalStateException("cannot copy " + src.getClass().getName(), e);
        }
    }

    private static boolean isImmutable(Object o) {
        return o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character
                || o instanceof Enum;
    }
}
