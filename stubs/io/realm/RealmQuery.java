// Stand-in for Realm's RealmQuery: narrows a copied list in place, fields read by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    private final List<E> items;

    RealmQuery(List<E> items) {
        this.items = items;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        items.removeIf(o -> !Objects.equals(read(o, field), value));
        return this;
    }

    public RealmQuery<E> notEqualTo(String field, Object value) {
        items.removeIf(o -> Objects.equals(read(o, field), value));
        return this;
    }

    public long count() {
        return items.size();
    }

    /**
     * A snapshot list, unlike Realm's RealmResults, which update live.
     */
    public List<E> findAll() {
        return new ArrayList<>(items);
    }

    public E findFirst() {
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Unlike Realm, a dotted link path is taken as one field name.
     */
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
