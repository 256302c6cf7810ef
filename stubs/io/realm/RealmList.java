// Stand-in for Realm's io.realm.RealmList (Realm Java): in the in-memory Realm stand-in a list
// field of a model is a plain list.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
        super();
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(objects.length);
        for (E object : objects) {
            add(object);
        }
    }

    RealmList(Collection<? extends E> objects) {
        super(objects);
    }
}
