/*
 * Holds one named string item of an FvData tree. getValue returns the stored text as it is, and
 * equals and hashCode compare both the name and the text.
 */
package com.torlerel.rt.core.fvdata;

import java.util.Objects;

public class FvDataString implements IFvData {
    private final String mFeature;
    /**
     * The value is public and not final, so changing it changes equals and hashCode.
     */
    public String mValue;

    public FvDataString(String feature, String value) {
        mFeature = feature;
        mValue = value;
    }

    @Override
    public String getFeature() {
        return mFeature;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals lets two items with null values compare equal.
        return o instanceof FvDataString && Objects.equals(mFeature, ((FvDataString) o).mFeature)
                && Objects.equals(mValue, ((FvDataString) o).mValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFeature, mValue);
    }

    @Override
    public String toString() {
        // The value is put in quotes, e.g. name="abc"; a null value prints as "null" inside the
        // quotes.
        return mFeature + "=\"" + mValue + "\"";
    }
}
