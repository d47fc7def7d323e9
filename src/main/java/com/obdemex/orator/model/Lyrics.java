/*
 * Realm-stored record of three integer counters: level, step and elapsedAttempts. The setters do
 * no validation, so any int value is accepted and saved as given.
 */
package com.obdemex.orator.model;

import io.realm.RealmObject;

public class Lyrics extends RealmObject {
    private int level;
    private int step;
    private int elapsedAttempts;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getElapsedAttempts() {
        return elapsedAttempts;
    }

    public void setElapsedAttempts(int elapsedAttempts) {
        this.elapsedAttempts = elapsedAttempts;
    }
}
