package com.google.android.gms.common.data;

import java.util.List;

/**
 * Stand-in for Google Play Games services, which no registry here serves and which is not rebuilt.
 * The entries that a load answers with.
 */
public class DataBuffer<T> {
    private final List<T> mEntries;

    protected DataBuffer(List<T> entries) {
        mEntries = entries;
    }

    public int getCount() {
        return mEntries.size();
    }

    public T get(int position) {
        return mEntries.get(position);
    }
}
