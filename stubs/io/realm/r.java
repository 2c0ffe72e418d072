// Stand-in for Realm (obfuscated io.realm.r): a small object store kept on disk as one Gson JSON list per class.
package io.realm;

import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class r {
    /** Realm.Transaction */
    public interface a_2 {
        void a(r realm);
    }

    private static r instance;

    private final Gson gson = new Gson();
    private final File dir;
    private final Map<String, String> unparsed = new HashMap<>();
    private final Map<String, List<x>> objects = new HashMap<>();

    private r(File dir) {
        this.dir = dir;
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        try {
            for (File file : files) {
                if (file.isFile()) {
                    unparsed.put(file.getName(), Files.readString(file.toPath()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Realm.init: opens, or reopens from disk, the store in files/realm. */
    public static synchronized void a(Context context) {
        instance = new r(new File(context.getFilesDir(), "realm"));
    }

    /** Realm.getDefaultInstance */
    public static synchronized r l() {
        if (instance == null) {
            throw new IllegalStateException("r.a(Context) has not been called");
        }
        return instance;
    }

    /** where: a query over all stored objects of the class. */
    @SuppressWarnings("unchecked")
    public synchronized <E extends x> ac<E> a(Class<E> type) {
        return new ac<>(new ArrayList<>((List<E>) list(type)));
    }

    /** executeTransaction */
    public synchronized void a(a_2 transaction) {
        transaction.a(this);
        write();
    }

    /** executeTransactionAsync: run and written at once here. */
    public synchronized void b(a_2 transaction) {
        a(transaction);
    }

    /** createObject with a primary key: set into the first declared non-static field. */
    public synchronized <E extends x> E a(Class<E> type, Object primaryKey) {
        try {
            E object = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(object, primaryKey);
                    break;
                }
            }
            list(type).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + type.getName(), e);
        }
    }

    /** insertOrUpdate: adds the object unless that very instance is stored already. */
    public synchronized void a(x object) {
        List<x> stored = list(object.getClass());
        for (x o : stored) {
            if (o == object) {
                return;
            }
        }
        stored.add(object);
    }

    private List<x> list(Class<?> type) {
        String name = type.getName();
        List<x> stored = objects.get(name);
        if (stored == null) {
            stored = new ArrayList<>();
            String json = unparsed.remove(name);
            if (json != null) {
                for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                    stored.add((x) gson.fromJson(element, type));
                }
            }
            objects.put(name, stored);
        }
        return stored;
    }

    private void write() {
        dir.mkdirs();
        try {
            for (Map.Entry<String, List<x>> entry : objects.entrySet()) {
                JsonArray array = new JsonArray();
                for (x o : entry.getValue()) {
                    array.add(gson.toJsonTree(o, o.getClass()));
                }
                Files.writeString(new File(dir, entry.getKey()).toPath(), gson.toJson(array));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
