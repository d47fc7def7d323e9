// Replacement for io.realm's RealmObject for running on the JVM: a plain base class for the
// models; Realm reads and writes their declared fields by reflection.
package io.realm;

public abstract class RealmObject {
}
