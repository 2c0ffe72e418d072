// Stand-in for Realm: a small object store kept on disk as one Gson JSON list per class.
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

public class Realm {
    public interface Transaction {
        void execute(Realm realm);
    }

    private static Realm instance;

    private final Gson gson = new Gson();
    private final File dir;
    private final Map<String, String> unparsed = new HashMap<>();
    private final Map<String, List<RealmObject>> objects = new HashMap<>();

    private Realm(File dir) {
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

    /** Opens, or reopens from disk, the store in files/realm. */
    public static synchronized void init(Context context) {
        instance = new Realm(new File(context.getFilesDir(), "realm"));
    }

    public static synchronized Realm getDefaultInstance() {
        if (instance == null) {
            throw new IllegalStateException("Realm.init(Context) has not been called");
        }
        return instance;
    }

    /** A query over all stored objects of the class. */
    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(new ArrayList<>((List<E>) list(type)));
    }

    public synchronized void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        write();
    }

    /** Run and written at once here. */
    public synchronized void executeTransactionAsync(Transaction transaction) {
        executeTransaction(transaction);
    }

    /** The primary key is set into the first declared non-static field. */
    public synchronized <E extends RealmObject> E createObject(Class<E> type, Object primaryKey) {
        // Unlike Realm, a primary key that is already stored is not rejected and no open
        // transaction is required; the object reaches disk only at the next executeTransaction.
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

    /** Adds the object unless that very instance is stored already. */
    public synchronized void insertOrUpdate(RealmObject object) {
        // Unlike Realm, which replaces the stored object with the same primary key, a different
        // instance carrying an existing key is added beside it.
        List<RealmObject> stored = list(object.getClass());
        for (RealmObject o : stored) {
            if (o == object) {
                return;
            }
        }
        stored.add(object);
    }

    private List<RealmObject> list(Class<?> type) {
        String name = type.getName();
        List<RealmObject> stored = objects.get(name);
        if (stored == null) {
            stored = new ArrayList<>();
            String json = unparsed.remove(name);
            if (json != null) {
                for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                    stored.add((RealmObject) gson.fromJson(element, type));
                }
            }
            objects.put(name, stored);
        }
        return stored;
    }

    private void write() {
        dir.mkdirs();
        try {
            for (Map.Entry<String, List<RealmObject>> entry : objects.entrySet()) {
                JsonArray array = new JsonArray();
                for (RealmObject o : entry.getValue()) {
                    array.add(gson.toJsonTree(o, o.getClass()));
                }
                Files.writeString(new File(dir, entry.getKey()).toPath(), gson.toJson(array));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
