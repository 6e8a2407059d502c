/*
 * Gives indexed access, with i from 0 to size() - 1, to the fields of one record.
 */
package com.pellelio.shapelibandroid;

/**
 * The fields of one record, in order, as the native writer reads them.
 */
public interface ShpFieldsAdapter<T> {

    int size();

    T get(int i);
}
