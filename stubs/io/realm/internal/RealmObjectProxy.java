// Stand-in for Realm's io.realm.internal.RealmObjectProxy (Realm Java), the interface of the
// proxies Realm's annotation processor generates. The in-memory Realm stand-in makes no proxies.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
