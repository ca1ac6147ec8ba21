/*
 * Checks that cloning an FvDataList copies nested lists and byte arrays, so that edits to the
 * clone leave the source unchanged. It also checks lookups by name and by slash-separated path,
 * default values, type-filtered misses and the replace operations.
 */
package com.torlerel.rt.core.fvdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FvDataListTest {

    @Test
    public void cloneIsDeepAndEqualsComparesValues() {
        FvDataList req = new FvDataList.Builder("ConfigDB")
                .insertList(new FvDataList.Builder("CPARAMS").insertLong("p_a", 1).insertArray("b", new byte[]{1}))
                .toFvList();
        // clone returns Object, hence the cast; equality right after it shows that equals compares
        // contents.
        FvDataList copy = (FvDataList) req.clone();
        assertEquals(req, copy);

        copy.getItem("CPARAMS", FvDataList.class).insertItem(new FvDataString("p_maint_meta", "x"));
        // The assertions on req below hold only if neither the nested list nor the array is shared
        // with the copy: req keeps 2 items and its first byte stays 1.
        copy.findItem("CPARAMS/b", FvDataArray.class).mValue[0] = 9;
        assertNotEquals(req, copy);
        assertEquals(2, req.findItem("CPARAMS", FvDataList.class).getNumItems());
        assertEquals(1, req.findItem("CPARAMS/b", FvDataArray.class).mValue[0]);
    }

    @Test
    public void lookupsByFeatureAndPath() throws FvDataException {
        FvDataList l = new FvDataList("l").insertItem(new FvDataString("a", "1")).insertItem(new FvDataString("a", "2"));
        // With two items named "a", the lookup yields the first one's value, "1".
        assertEquals("1", l.getValueAsString("a", "d"));
        assertEquals("d", l.getValueAsString("none", "d"));
        // The name matches but the type does not, so the typed getter gives null instead of
        // throwing.
        assertNull(l.getItem("a", FvDataLong.class));
        // Index 2 lies past the two items.
        assertNull(l.getItemAt(2));
        // Replacing keeps two items, and replaceOrInsertItem adds "c" because no item has that
        // name, which gives the count of 3.
        l.replaceItem("a", new FvDataLong("a", 3));
        l.replaceOrInsertItem(new FvDataLong("c", 4));
        assertEquals("3", l.getItemOrThrow("a", FvDataLong.class).getValue());
        assertEquals(3, l.getNumItems());
        try {
            // The path has to pass through "a", which now holds a long, so the throwing variant
            // raises instead of returning null.
            l.findItemOrThrow("a/b");
            fail();
        } catch (FvDataException expected) {
            // "a" is no list
        }
    }
}
