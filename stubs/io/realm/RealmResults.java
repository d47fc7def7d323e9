// Replacement for io.realm's RealmResults for running on the JVM: a snapshot list of the stored
// objects a query matched, in insertion order.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    /**
     * Returns a new list sorted by the named field (a stable sort, nulls first when ascending).
     */
    public RealmResults<E> sort(final String fieldName, final Sort sortOrder) {
        RealmResults<E> sorted = new RealmResults<E>();
        sorted.addAll(this);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) Realm.getField(a, fieldName);
                Comparable<Object> y = (Comparable<Object>) Realm.getField(b, fieldName);
                int result;
                if (x == null || y == null) {
                    result = (x == null ? 0 : 1) - (y == null ? 0 : 1);
                } else {
                    result = x.compareTo(y);
                }
                return sortOrder == Sort.DESCENDING ? -result : result;
            }
        });
        return sorted;
    }
}
