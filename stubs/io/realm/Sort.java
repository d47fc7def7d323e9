// Replacement for io.realm's Sort for running on the JVM: the order for RealmResults.sort.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
