// Replacement for io.realm's Realm for running on the JVM: one shared in-memory store of the very
// objects given to copyToRealm, written to a plain binary file in the app's files folder on each
// commit and read back by init.
package io.realm;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class Realm {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    // All stored objects in insertion order, shared by every instance.
    static final List<RealmObject> objects = new ArrayList<RealmObject>();
    private static File file;
    private static boolean inTransaction;

    private Realm() {
    }

    /**
     * Points the store at files/default.realm and replaces what is in memory with its content
     * (nothing when the file does not exist yet).
     */
    public static void init(Context context) {
        // Realm's own init only sets up the library and reads no data; here it also clears the
        // shared store and reloads it from the file.
        file = new File(context.getFilesDir(), "default.realm");
        objects.clear();
        inTransaction = false;
        if (file.exists()) {
            try {
                load();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    /**
     * Returns a new object on every call, unlike Realm, which hands out a per-thread instance with
     * a reference count that close releases.
     */
    public static Realm getDefaultInstance() {
        if (file == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(clazz);
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a write transaction.");
        }
        inTransaction = false;
        try {
            save();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    /**
     * Stores the object itself (no copy) and returns it; null RealmList fields get an empty list.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        // Unlike Realm, which returns a new managed copy, this stores the object passed in, so
        // later changes to it also change what is stored.
        for (Field field : fields(object.getClass())) {
            try {
                if (field.getType() == RealmList.class && field.get(object) == null) {
                    field.set(object, new RealmList<Object>());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        for (RealmObject stored : objects) {
            if (stored == object) {
                return object;
            }
        }
        objects.add(object);
        return object;
    }

    public void close() {
        // The store is shared, so there is nothing to release.
    }

    // --- reflection helpers, also used by RealmQuery and RealmResults ---

    /** The persisted fields: declared, non-static, non-transient, up to RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    result.add(field);
                }
            }
        }
        return result;
    }

    static Field findField(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getName());
    }

    static Object getField(Object object, String name) {
        try {
            return findField(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- file format: count, then per object its class name, field count and (name, value) ---

    private static void save() throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            out.writeInt(objects.size());
            for (RealmObject object : objects) {
                List<Field> fields = fields(object.getClass());
                out.writeUTF(object.getClass().getName());
                out.writeInt(fields.size());
                for (Field field : fields) {
                    out.writeUTF(field.getName());
                    writeValue(out, field.get(object));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            out.close();
        }
    }

    private static void load() throws Exception {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                Class<?> clazz = Class.forName(in.readUTF());
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                RealmObject object = (RealmObject) constructor.newInstance();
                int fieldCount = in.readInt();
                for (int j = 0; j < fieldCount; j++) {
                    String name = in.readUTF();
                    Object value = readValue(in);
                    findField(clazz, name).set(object, value);
                }
                objects.add(object);
            }
        } finally {
            in.close();
        }
    }

    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte('N');
        } else if (value instanceof Integer) {
            out.writeByte('I');
            out.writeInt((Integer) value);
        } else if (value instanceof Float) {
            out.writeByte('F');
            out.writeFloat((Float) value);
        } else if (value instanceof String) {
            // Not writeUTF: that caps strings at 64 KB, and user texts may be longer.
            byte[] bytes = ((String) value).getBytes(UTF8);
            out.writeByte('S');
            out.writeInt(bytes.length);
            out.write(bytes);
        } else if (value instanceof RealmList) {
            List<?> list = (List<?>) value;
            out.writeByte('L');
            out.writeInt(list.size());
            for (Object item : list) {
                writeValue(out, item);
            }
        } else {
            throw new IllegalArgumentException("Cannot store " + value.getClass().getName());
        }
    }

    private static Object readValue(DataInputStream in) throws IOException {
        byte tag = in.readByte();
        switch (tag) {
            case 'N':
                return null;
            case 'I':
                return in.readInt();
            case 'F':
                return in.readFloat();
            case 'S':
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return new String(bytes, UTF8);
            case 'L':
                int size = in.readInt();
                RealmList<Object> list = new RealmList<Object>();
                for (int i = 0; i < size; i++) {
                    list.add(readValue(in));
                }
                return list;
            default:
                throw new IOException("Bad value tag " + tag);
        }
    }
}
