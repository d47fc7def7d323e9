/*
 * Realm-stored text entry with name, description, type and an integer level. Unlike the other
 * fields, the level is not supplied by the caller; it is drawn at random.
 */
package com.obdemex.orator.model;

import io.realm.RealmObject;

import java.util.Random;

public class MyTexts extends RealmObject {
    private String name;
    private String description;
    private int level;
    private String type;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Takes no argument: nextInt(99901) yields 0 to 99900, so after adding 100 the level falls
     * anywhere from 100 to 100000 inclusive.
     */
    public void setLevel() {
        this.level = (new Random().nextInt(99901) + 100);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
