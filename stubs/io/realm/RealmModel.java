// Stand-in for Realm's io.realm.RealmModel (Realm Java): marker of classes Realm can store.
package io.realm;

public interface RealmModel {
}
