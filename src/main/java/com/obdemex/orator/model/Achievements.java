/*
 * Realm-stored record of one earned achievement: the icon key that identifies it, plus its display
 * name and description text. All three are plain strings with getters and setters.
 */
package com.obdemex.orator.model;

import io.realm.RealmObject;

public class Achievements extends RealmObject {
    private String icon;
    private String name;
    private String text;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
