// Stand-in for Google Play services Drive (play-services-drive, not served for the support-library
// generation). Drive answers here as a service that cannot be reached: every request fails with
// API_NOT_CONNECTED.
package com.google.android.gms.drive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MetadataBuffer implements Iterable<Metadata> {
    private final List<Metadata> entries = new ArrayList<>();
    private boolean released;

    public MetadataBuffer(List<Metadata> entries) {
        this.entries.addAll(entries);
    }

    public int getCount() {
        return released ? 0 : entries.size();
    }

    public Metadata get(int position) {
        return entries.get(position);
    }

    @Override
    public Iterator<Metadata> iterator() {
        return released ? new ArrayList<Metadata>().iterator() : entries.iterator();
    }

    public void release() {
        released = true;
        entries.clear();
    }
}
