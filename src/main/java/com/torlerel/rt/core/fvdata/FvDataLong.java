/*
 * Holds one named long item of an FvData tree. getValue gives the number as decimal text, and
 * equals and hashCode compare both the name and the number.
 */
package com.torlerel.rt.core.fvdata;

import java.util.Objects;

public class FvDataLong implements IFvData {
    private final String mFeature;
    /**
     * The value is public and not final, so changing it changes equals and hashCode; leave it
     * unchanged while the object is a key in a hash map or set.
     */
    public long mValue;

    public FvDataLong(String feature, long value) {
        mFeature = feature;
        mValue = value;
    }

    @Override
    public String getFeature() {
        return mFeature;
    }

    @Override
    public String getValue() {
        return Long.toString(mValue);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FvDataLong && Objects.equals(mFeature, ((FvDataLong) o).mFeature)
                && mValue == ((FvDataLong) o).mValue;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFeature, mValue);
    }

    @Override
    public String toString() {
        // The value is printed without quotes, e.g. speed=42.
        return mFeature + "=" + mValue;
    }
}
