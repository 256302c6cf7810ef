// Stand-in for Realm's io.realm.RealmAsyncTask (Realm Java): handle of a transaction run in the
// background.
package io.realm;

import java.util.concurrent.Future;

public class RealmAsyncTask {
    private final Future<?> pending;

    RealmAsyncTask(Future<?> pending) {
        this.pending = pending;
    }

    public void cancel() {
        pending.cancel(false);
    }

    public boolean isCancelled() {
        return pending.isCancelled();
    }
}
