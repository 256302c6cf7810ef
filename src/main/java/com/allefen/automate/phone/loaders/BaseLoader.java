/*
 * Adapts the raw AsyncTask for the loaders. doInBackground calls load() with no arguments on a
 * worker thread, and onPostExecute passes its result to deliver() on the main thread.
 */
package com.allefen.automate.phone.loaders;

import android.os.AsyncTask;

import com.allefen.automate.phone.ContactManager;

public class BaseLoader extends AsyncTask {

    protected ContactManager host;

    public BaseLoader(ContactManager host) {
        this.host = host;
    }

    protected Void load(Void... voids) {
        return null;
    }

    protected void deliver(Void v) {}

    @Override
    protected void onPreExecute() {}

    @Override
    protected Object doInBackground(Object[] voids) {return load(); }

    @Override
    protected void onPostExecute(Object o) {deliver((Void)o); }
}
