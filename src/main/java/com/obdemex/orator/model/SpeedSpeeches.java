/*
 * Realm-stored level number paired with a list of float records. The list has no setter, so
 * records are only read through the getter or appended one at a time.
 */
package com.obdemex.orator.model;

import io.realm.RealmList;
import io.realm.RealmObject;

public class SpeedSpeeches extends RealmObject {

    private int level;
    private RealmList<Float> records;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public RealmList<Float> getRecords() {
        return records;
    }

    public void addRecords(Float record) {
        this.records.add(record);
    }
}
