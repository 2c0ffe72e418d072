// Stand-in for Realm's RealmQuery (obfuscated io.realm.ac): narrows a copied list in place, fields read by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ac<E> {
    private final List<E> items;

    ac(List<E> items) {
        this.items = items;
    }

    /** equalTo */
    public ac<E> a(String field, Object value) {
        items.removeIf(o -> !Objects.equals(read(o, field), value));
        return this;
    }

    /** notEqualTo */
    public ac<E> b(String field, Object value) {
        items.removeIf(o -> Objects.equals(read(o, field), value));
        return this;
    }

    /** count */
    public long a() {
        return items.size();
    }

    /** findAll */
    public List<E> b() {
        return new ArrayList<>(items);
    }

    /** findFirst */
    public E c() {
        return items.isEmpty() ? null : items.get(0);
    }

    private static Object read(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + object.getClass().getName());
    }
}
