// Replacement for io.realm's RealmQuery for running on the JVM: filters the stored objects of one
// class by field values read through reflection; all conditions are ANDed.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();
    // true for lessThan, false for equalTo
    private final List<Boolean> less = new ArrayList<Boolean>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, value, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, value, false);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return add(fieldName, value, true);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<E>();
        for (RealmObject object : Realm.objects) {
            if (object.getClass() == clazz && matches(object)) {
                results.add(clazz.cast(object));
            }
        }
        return results;
    }

    /**
     * Returns the first matching object in insertion order, or null when none matches.
     */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> add(String fieldName, Object value, boolean lessThan) {
        Realm.findField(clazz, fieldName); // fails early on an unknown field, like Realm
        fields.add(fieldName);
        values.add(value);
        less.add(lessThan);
        return this;
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = Realm.getField(object, fields.get(i));
            Object wanted = values.get(i);
            boolean numbers = actual instanceof Number && wanted instanceof Number;
            if (less.get(i)) {
                if (!numbers || ((Number) actual).doubleValue() >= ((Number) wanted).doubleValue()) {
                    return false;
                }
            } else if (numbers) {
                if (((Number) actual).doubleValue() != ((Number) wanted).doubleValue()) {
                    return false;
                }
            } else if (actual == null ? wanted != null : !actual.equals(wanted)) {
                return false;
            }
        }
        return true;
    }
}
