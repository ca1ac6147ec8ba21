package com.torlerel.rt.core.fvdata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * An ordered list of named items; features need not be unique (lookups take the first match).
 * equals and clone are deep.
 */
public class FvDataList implements IFvData, Iterable<IFvData>, Cloneable {
    private final String mFeature;
    private final List<IFvData> mItems = new ArrayList<>();

    public FvDataList(String feature) {
        mFeature = feature;
    }

    @Override
    public String getFeature() {
        return mFeature;
    }

    /** A list has no single value. */
    @Override
    public String getValue() {
        return null;
    }

    /** Appends the item (null is ignored) and returns this list. */
    public FvDataList insertItem(IFvData item) {
        if (item != null) {
            mItems.add(item);
        }
        return this;
    }

    public IFvData insertAndReturnItem(IFvData item) {
        insertItem(item);
        return item;
    }

    public void insertItemOnTop(IFvData item) {
        if (item != null) {
            mItems.add(0, item);
        }
    }

    /** Appends all items of the other list; null appends nothing. */
    public void insertAll(FvDataList other) {
        if (other != null) {
            mItems.addAll(other.mItems);
        }
    }

    public void removeItem(IFvData item) {
        mItems.remove(item);
    }

    /** Replaces the first item named feature; does nothing when there is none. */
    public void replaceItem(String feature, IFvData item) {
        int i = indexOf(feature);
        if (i >= 0) {
            mItems.set(i, item);
        }
    }

    /** Replaces the first item with the same feature, or appends the item. */
    public void replaceOrInsertItem(IFvData item) {
        int i = indexOf(item.getFeature());
        if (i >= 0) {
            mItems.set(i, item);
        } else {
            mItems.add(item);
        }
    }

    /** @return the first direct child named feature, or null */
    public IFvData getItem(String feature) {
        int i = indexOf(feature);
        return i >= 0 ? mItems.get(i) : null;
    }

    /** @return the first direct child named feature if it has the given type, else null */
    public <T extends IFvData> T getItem(String feature, Class<T> type) {
        IFvData item = getItem(feature);
        return type.isInstance(item) ? type.cast(item) : null;
    }

    public <T extends IFvData> T getItemOrThrow(String feature, Class<T> type) throws FvDataException {
        return checked(getItem(feature), feature, type);
    }

    /** @param path features separated by '/', e.g. "row0/FAV_RANGES"; null when not found */
    public IFvData findItem(String path) {
        IFvData cur = this;
        for (String part : path.split("/")) {
            if (!(cur instanceof FvDataList)) {
                return null;
            }
            cur = ((FvDataList) cur).getItem(part);
        }
        return cur;
    }

    public <T extends IFvData> T findItem(String path, Class<T> type) {
        IFvData item = findItem(path);
        return type.isInstance(item) ? type.cast(item) : null;
    }

    public IFvData findItemOrThrow(String path) throws FvDataException {
        return checked(findItem(path), path, IFvData.class);
    }

    public <T extends IFvData> T findItemOrThrow(String path, Class<T> type) throws FvDataException {
        return checked(findItem(path), path, type);
    }

    /** @return the item at index, or null when index is out of range */
    public IFvData getItemAt(int index) {
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    public int getNumItems() {
        return mItems.size();
    }

    /** @return the text value of the child named feature, or def when it is missing or has none */
    public String getValueAsString(String feature, String def) {
        IFvData item = getItem(feature);
        return item != null && item.getValue() != null ? item.getValue() : def;
    }

    @Override
    public Iterator<IFvData> iterator() {
        return mItems.iterator();
    }

    /** Deep copy: nested lists and the values of all items are copied. */
    @Override
    public Object clone() {
        FvDataList copy = new FvDataList(mFeature);
        for (IFvData item : mItems) {
            copy.mItems.add(copyItem(item));
        }
        return copy;
    }

    private static IFvData copyItem(IFvData item) {
        if (item instanceof FvDataList) {
            return (IFvData) ((FvDataList) item).clone();
        } else if (item instanceof FvDataString) {
            return new FvDataString(item.getFeature(), ((FvDataString) item).mValue);
        } else if (item instanceof FvDataLong) {
            return new FvDataLong(item.getFeature(), ((FvDataLong) item).mValue);
        } else if (item instanceof FvDataFloat) {
            return new FvDataFloat(item.getFeature(), ((FvDataFloat) item).mValue);
        } else if (item instanceof FvDataArray) {
            byte[] v = ((FvDataArray) item).mValue;
            return new FvDataArray(item.getFeature(), v != null ? v.clone() : null);
        }
        return item;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FvDataList && Objects.equals(mFeature, ((FvDataList) o).mFeature)
                && mItems.equals(((FvDataList) o).mItems);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(mFeature) + mItems.hashCode();
    }

    @Override
    public String toString() {
        return mFeature + mItems;
    }

    private int indexOf(String feature) {
        for (int i = 0; i < mItems.size(); i++) {
            if (Objects.equals(feature, mItems.get(i).getFeature())) {
                return i;
            }
        }
        return -1;
    }

    private static <T extends IFvData> T checked(IFvData item, String name, Class<T> type) throws FvDataException {
        if (item == null) {
            throw new FvDataException("item not found: " + name);
        }
        if (!type.isInstance(item)) {
            throw new FvDataException("item " + name + " is a " + item.getClass().getSimpleName()
                    + ", not a " + type.getSimpleName());
        }
        return type.cast(item);
    }

    /**
     * Builds a list with chained inserts.
     */
    public static class Builder {
        private final FvDataList mList;

        public Builder(String feature) {
            mList = new FvDataList(feature);
        }

        public Builder insertString(String feature, String value) {
            mList.insertItem(new FvDataString(feature, value));
            return this;
        }

        public Builder insertLong(String feature, long value) {
            mList.insertItem(new FvDataLong(feature, value));
            return this;
        }

        public Builder insertArray(String feature, byte[] value) {
            mList.insertItem(new FvDataArray(feature, value));
            return this;
        }

        public Builder insertItem(IFvData item) {
            mList.insertItem(item);
            return this;
        }

        public Builder insertList(Builder list) {
            mList.insertItem(list.mList);
            return this;
        }

        public Builder insertList(FvDataList list) {
            mList.insertItem(list);
            return this;
        }

        public FvDataList toFvList() {
            return mList;
        }
    }
}
