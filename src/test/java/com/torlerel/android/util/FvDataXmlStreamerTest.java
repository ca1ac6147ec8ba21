/*
 * Checks the light XML form of FvData. A round trip keeps every type and all text. Hand-written
 * input with a declaration, spacing and both empty-element forms is read. Malformed input raises
 * FvDataException.
 */
package com.torlerel.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlerel.rt.core.fvdata.FvDataException;
import com.torlerel.rt.core.fvdata.FvDataFloat;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;

import org.junit.Test;

import java.io.StringReader;

public class FvDataXmlStreamerTest {

    private static IFvData read(String xml) throws FvDataException {
        return FvDataXmlStreamer.unstreamLight(new StringReader(xml));
    }

    @Test
    public void roundTripKeepsEveryTypeAndText() throws Exception {
        // The string holds XML special characters, non-ASCII letters and a newline; the array
        // covers 0, 127, -128 and -1.
        FvDataList config = new FvDataList.Builder("ConfigDB")
                .insertList(new FvDataList.Builder("CPARAMS")
                        .insertString("p_maint_meta", "LAT:na <&> \"ä€\"\n")
                        .insertLong("p_ApplicationMode", -4L)
                        .insertArray("auth_seed", new byte[]{0, 127, -128, -1})
                        .insertItem(new FvDataFloat("f", 1.5e-3f))
                        .insertList(new FvDataList("empty")))
                .toFvList();
        String xml = FvDataXmlStreamer.streamLight(config);
        // The root list's own name is not written: the output opens with <d> followed by the first
        // child. That is why the comparison below uses only the inner list and counts one item.
        assertTrue(xml, xml.startsWith("<d><l f=\"CPARAMS\"><s f=\"p_maint_meta\">"));
        // Every character lies in printable ASCII, 0x20 to 0x7E, so ä, € and the newline have to
        // be escaped in the output.
        assertTrue("ASCII only", xml.chars().allMatch(c -> c >= 0x20 && c < 0x7F));

        FvDataList back = (FvDataList) read(xml);
        assertEquals(config.getItemOrThrow("CPARAMS", FvDataList.class), back.getItemOrThrow("CPARAMS", FvDataList.class));
        assertEquals(1, back.getNumItems());

        // a single item is written as the only item of <d>
        assertEquals(new FvDataString("x", "1"), ((FvDataList) read(FvDataXmlStreamer.streamLight(new FvDataString("x", "1")))).getItemAt(0));
    }

    @Test
    public void readsHandWrittenPostsAndEmptyBodies() throws Exception {
        FvDataList doc = (FvDataList) read("<?xml version=\"1.0\"?>\n<d> <l f=\"Routine\"><s f=\"Function\">rtn_Command-Reboot</s>"
                + "<s f='Comp'>PWRM</s><l f=\"ParamsIn\"></l><l f=\"ParamsOut\"/></l>\n<n f=\"st\"> 0 </n></d>");
        assertEquals("PWRM", doc.findItemOrThrow("Routine/Comp").getValue());
        assertEquals(0, doc.findItemOrThrow("Routine/ParamsOut", FvDataList.class).getNumItems());
        assertEquals("0", doc.getValueAsString("st", null));
        // Empty or whitespace-only input yields null, not an exception.
        assertNull(read(""));
        assertNull(read(" \r\n"));
    }

    @Test
    public void malformedInputThrows() {
        // The cases are an unclosed root, a wrong root tag, a missing f attribute, an unknown tag,
        // a non-integer number, bad array content, a mismatched end tag, text after the root, an
        // unknown entity and an unclosed list.
        String[] bad = {"<d>", "<x></x>", "<d><s>no feature</s></d>", "<d><q f=\"a\">1</q></d>", "<d><n f=\"a\">1.5</n></d>",
                "<d><a f=\"a\">ABC</a></d>", "<d><s f=\"a\">x</l></d>", "<d></d>trailing", "<d><s f=\"a\">&bogus;</s></d>",
                "<d><l f=\"a\"><s f=\"b\">x</s></d>"};
        for (String xml : bad) {
            try {
                read(xml);
                fail("accepted: " + xml);
            } catch (FvDataException expected) {
                // fine
            }
        }
    }
}
