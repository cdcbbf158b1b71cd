package com.google.android.gms.common.data;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Games services, which no registry here serves and which is not rebuilt.
 * The entries that a load answers with, until it is closed.
 */
public class DataBuffer<T> {
    private List<T> mEntries;

    protected DataBuffer(List<T> entries) {
        mEntries = entries;
    }

    public int getCount() {
        return mEntries.size();
    }

    public T get(int position) {
        return mEntries.get(position);
    }

    public void close() {
        mEntries = Collections.emptyList();
    }
}
