// Stand-in for Realm's io.realm.RealmObject (Realm Java): base class of the stored models.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
