// Stand-in for Realm's io.realm.RealmResults (Realm Java): the rows a RealmQuery found, as a
// read-only list over the objects the in-memory store holds.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Class<E> clazz, List<E> rows) {
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        final Field field = Realm.findField(clazz, fieldName);
        final int sign = sortOrder == Sort.ASCENDING ? 1 : -1;
        List<E> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E left, E right) {
                Object a = Realm.readField(field, left);
                Object b = Realm.readField(field, right);
                if (a == b) {
                    return 0;
                }
                // Realm sorts null before any value in ascending order.
                if (a == null) {
                    return -sign;
                }
                if (b == null) {
                    return sign;
                }
                return sign * ((Comparable) a).compareTo(b);
            }
        });
        return new RealmResults<>(clazz, sorted);
    }
}
