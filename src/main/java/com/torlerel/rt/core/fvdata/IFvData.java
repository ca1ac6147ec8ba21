package com.torlerel.rt.core.fvdata;

/**
 * One named item of an FvData tree: a string, long, float, byte array or a list of items.
 */
public interface IFvData {
    /** @return the item's name */
    String getFeature();

    /** @return the value as text (a long in decimal, an array in hex); null for a list */
    String getValue();
}
