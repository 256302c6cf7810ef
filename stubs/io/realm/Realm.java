// Stand-in for Realm Java's io.realm.Realm, whose storage engine is a native library that does
// not load here. This one keeps the rows of each model class in memory for the life of the
// process: queries return the stored objects, insertOrUpdate stores a copy of an unmanaged object
// (replacing the row with the same @PrimaryKey), and a transaction that throws is rolled back.
package io.realm;

import android.content.Context;
import android.util.Log;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm {
    private static final String TAG = "Realm";
    private static final Object LOCK = new Object();
    private static final Map<Class<?>, List<Object>> TABLES = new LinkedHashMap<>();
    private static final Map<String, Field> FIELDS = new HashMap<>();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor();
    private static Realm defaultInstance;
    private static Context applicationContext;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        synchronized (LOCK) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            if (applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            if (defaultInstance == null) {
                defaultInstance = new Realm();
            }
            return defaultInstance;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    @SuppressWarnings("unchecked")
    <E> List<E> rows(Class<E> clazz) {
        synchronized (LOCK) {
            List<Object> table = TABLES.get(clazz);
            return table == null ? new ArrayList<E>() : new ArrayList<>((List<E>) table);
        }
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        synchronized (LOCK) {
            Map<Class<?>, List<Object>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<Object>> entry : TABLES.entrySet()) {
                before.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                TABLES.clear();
                TABLES.putAll(before);
                throw e;
            }
        }
    }

    public RealmAsyncTask executeTransactionAsync(final Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        return new RealmAsyncTask(ASYNC.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    executeTransaction(transaction);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Async transaction failed", e);
                }
            }
        }));
    }

    public void insertOrUpdate(RealmModel object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (LOCK) {
            List<Object> table = TABLES.get(object.getClass());
            if (table == null) {
                table = new ArrayList<>();
                TABLES.put(object.getClass(), table);
            }
            for (Object row : table) {
                if (row == object) {
                    return;
                }
            }
            Object copy = copyOf(object, new IdentityHashMap<Object, Object>());
            Field key = primaryKey(object.getClass());
            if (key != null) {
                Object id = readField(key, object);
                for (int i = 0; i < table.size(); i++) {
                    if (sameValue(readField(key, table.get(i)), id)) {
                        table.set(i, copy);
                        return;
                    }
                }
            }
            table.add(copy);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        synchronized (LOCK) {
            for (RealmModel object : objects) {
                insertOrUpdate(object);
            }
        }
    }

    /** Copies the model's fields; lists of models are copied element by element. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object copyOf(Object object, IdentityHashMap<Object, Object> done) {
        if (done.containsKey(object)) {
            return done.get(object);
        }
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            done.put(object, copy);
            for (Class<?> c = object.getClass(); c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if (value instanceof RealmModel) {
                        value = copyOf(value, done);
                    } else if (value instanceof RealmList) {
                        RealmList list = new RealmList();
                        for (Object item : (RealmList) value) {
                            list.add(item instanceof RealmModel ? copyOf(item, done) : item);
                        }
                        value = list;
                    }
                    field.set(copy, value);
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass().getName()
                    + ": a public no-argument constructor is required", e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static Field findField(Class<?> clazz, String fieldName) {
        String cacheKey = clazz.getName() + "#" + fieldName;
        synchronized (FIELDS) {
            Field cached = FIELDS.get(cacheKey);
            if (cached != null) {
                return cached;
            }
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    FIELDS.put(cacheKey, field);
                    return field;
                } catch (NoSuchFieldException ignored) {
                    // look in the superclass
                }
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    static Object readField(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean sameValue(Object stored, Object wanted) {
        if (stored == null || wanted == null) {
            return stored == wanted;
        }
        if (stored instanceof Number && wanted instanceof Number) {
            if (stored instanceof Double || stored instanceof Float || wanted instanceof Double || wanted instanceof Float) {
                return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
            }
            return ((Number) stored).longValue() == ((Number) wanted).longValue();
        }
        return stored.equals(wanted);
    }
}
