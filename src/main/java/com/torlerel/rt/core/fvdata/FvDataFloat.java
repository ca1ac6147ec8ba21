package com.torlerel.rt.core.fvdata;

import java.util.Objects;

/**
 * A named float value; its text value uses Float.toString.
 */
public class FvDataFloat implements IFvData {
    private final String mFeature;
    public float mValue;

    public FvDataFloat(String feature, float value) {
        mFeature = feature;
        mValue = value;
    }

    @Override
    public String getFeature() {
        return mFeature;
    }

    @Override
    public String getValue() {
        return Float.toString(mValue);
    }

    @Override
    public boolean equals(Object o) {
        // Float.compare makes NaN equal to NaN but 0.0f unequal to -0.0f, unlike ==.
        return o instanceof FvDataFloat && Objects.equals(mFeature, ((FvDataFloat) o).mFeature)
                && Float.compare(mValue, ((FvDataFloat) o).mValue) == 0;
    }

    @Override
    public int hashCode() {
        // The boxed Float hash follows the same bits as Float.compare, so it agrees with equals.
        return Objects.hash(mFeature, mValue);
    }

    @Override
    public String toString() {
        return mFeature + "=" + mValue + "f";
    }
}
