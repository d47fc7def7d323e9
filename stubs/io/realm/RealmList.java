// Replacement for io.realm's RealmList for running on the JVM: a plain ArrayList held in a model
// field and saved with its owner.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
