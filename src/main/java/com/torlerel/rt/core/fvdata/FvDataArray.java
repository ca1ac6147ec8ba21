/*
 * Holds a byte array whose text value is hex; equals compares contents, not the array reference.
 */
package com.torlerel.rt.core.fvdata;

import java.util.Arrays;
import java.util.Objects;

/**
 * A byte array; its text value is upper-case hex, two digits per byte.
 */
public class FvDataArray implements IFvData {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private final String mFeature;
    /**
     * Public and mutable, so a change made after the item is put in a set or map changes its
     * hashCode.
     */
    public byte[] mValue;

    public FvDataArray(String feature, byte[] value) {
        mFeature = feature;
        mValue = value;
    }

    @Override
    public String getFeature() {
        return mFeature;
    }

    @Override
    public String getValue() {
        // A null array gives a null text, so toString shows "=0xnull".
        if (mValue == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(mValue.length * 2);
        for (byte b : mValue) {
            // Masking with 0xF undoes sign extension: byte -1 gives (b >> 4) & 0xF = 15 and b &
            // 0xF = 15, so "FF"; byte 10 gives "0A".
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FvDataArray && Objects.equals(mFeature, ((FvDataArray) o).mFeature)
                && Arrays.equals(mValue, ((FvDataArray) o).mValue);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(mFeature) + Arrays.hashCode(mValue);
    }

    @Override
    public String toString() {
        return mFeature + "=0x" + getValue();
    }
}
