/*
 * Converts FvData trees to and from the light XML form. Writing walks the tree recursively into a
 * StringBuilder. Reading first loads the whole input into one string, then runs a hand-written
 * recursive-descent Parser over it with a single cursor, mPos. Each element becomes one item,
 * chosen by its one-letter tag and named by its f attribute, and list elements recurse.
 */
package com.torlerel.android.util;

import com.torlerel.rt.core.fvdata.FvDataArray;
import com.torlerel.rt.core.fvdata.FvDataException;
import com.torlerel.rt.core.fvdata.FvDataFloat;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;

import java.io.IOException;
import java.io.Reader;

/**
 * The "light" XML form of FvData, as exchanged with the box and written to template files:
 * <pre>
 * &lt;d&gt; ... &lt;/d&gt;          the document: its content is the items of the root list
 * &lt;l f="name"&gt;...&lt;/l&gt;   FvDataList
 * &lt;s f="name"&gt;text&lt;/s&gt;  FvDataString
 * &lt;n f="name"&gt;-12&lt;/n&gt;   FvDataLong, decimal
 * &lt;r f="name"&gt;1.5&lt;/r&gt;   FvDataFloat, as Float.toString writes it
 * &lt;a f="name"&gt;0AFF&lt;/a&gt;  FvDataArray, hex, two digits per byte
 * </pre>
 * An empty element may be written &lt;x f="name"/&gt;. Reading accepts an XML declaration before
 * &lt;d&gt; and whitespace between elements. Writing stays ASCII: &amp; &lt; &gt; " are escaped as
 * entities, controls and non-ASCII characters as &amp;#N;. The name of the root list is not
 * written; reading gives a list named "d".
 */
public class FvDataXmlStreamer {

    /** @return data as light XML; an item that is not a list is written as the only item of &lt;d&gt; */
    public static String streamLight(IFvData data) {
        // Only the children of a root list are written; its own name is dropped.
        StringBuilder sb = new StringBuilder("<d>");
        if (data instanceof FvDataList) {
            for (IFvData item : (FvDataList) data) {
                write(sb, item);
            }
        } else if (data != null) {
            write(sb, data);
        }
        return sb.append("</d>").toString();
    }

    /**
     * @return the root list (named "d"), or null when the input is empty or blank
     * @throws FvDataException on malformed input or a read error
     */
    public static IFvData unstreamLight(Reader reader) throws FvDataException {
        // The whole input is read into memory before parsing starts, and the reader is not closed
        // here.
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        try {
            for (int n; (n = reader.read(buf)) > 0; ) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            throw new FvDataException("read failed", e);
        }
        return new Parser(sb.toString()).parseDocument();
    }

    /**
     * The tag is chosen by runtime type. Any item that is not a list, long, float or array is
     * written as s from its getValue text, so it reads back as an FvDataString.
     */
    private static void write(StringBuilder sb, IFvData item) {
        String tag;
        if (item instanceof FvDataList) {
            tag = "l";
        } else if (item instanceof FvDataLong) {
            tag = "n";
        } else if (item instanceof FvDataFloat) {
            tag = "r";
        } else if (item instanceof FvDataArray) {
            tag = "a";
        } else {
            tag = "s";
        }
        sb.append('<').append(tag).append(" f=\"");
        escape(sb, item.getFeature());
        sb.append("\">");
        if (item instanceof FvDataList) {
            for (IFvData child : (FvDataList) item) {
                write(sb, child);
            }
        } else {
            // Scalars go out as getValue text. They read back only if that text is what parseItem
            // accepts for the tag: a decimal long, float syntax, or even-length hex.
            escape(sb, item.getValue());
        }
        sb.append("</").append(tag).append('>');
    }

    private static void escape(StringBuilder sb, String s) {
        // A null value writes nothing, so it reads back as the empty string.
        if (s == null) {
            return;
        }
        // Works on code points, so a character outside the BMP becomes one entity with its full
        // value: U+1F600 gives &#128512;, not two surrogate entities. Newline and tab fall below
        // 0x20 and are written as &#10; and &#9;.
        s.codePoints().forEach(c -> {
            if (c == '&') sb.append("&amp;");
            else if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '"') sb.append("&quot;");
            else if (c < 0x20 || c > 0x7E) sb.append("&#").append(c).append(';');
            else sb.append((char) c);
        });
    }

    /**
     * A single-use cursor over the whole text. Each method advances mPos past what it consumed,
     * and errors report the mPos where parsing stopped.
     */
    private static final class Parser {
        private final String mText;
        private int mPos = 0;

        Parser(String text) {
            mText = text;
        }

        IFvData parseDocument() throws FvDataException {
            skipBlank();
            // The declaration is skipped without checking what it contains.
            if (mText.startsWith("<?", mPos)) {
                int end = mText.indexOf("?>", mPos);
                if (end < 0) throw error("unterminated XML declaration");
                mPos = end + 2;
                skipBlank();
            }
            // Empty or whitespace-only input, with or without a declaration, gives null rather
            // than an empty list.
            if (mPos == mText.length()) {
                return null;
            }
            // No attributes are allowed on d: after "<d" only blanks and then ">" or "/>" are
            // accepted.
            expect("<d");
            FvDataList root = new FvDataList("d");
            skipBlank();
            if (mText.startsWith("/>", mPos)) {
                mPos += 2;
            } else {
                expect(">");
                parseChildren(root, "d");
            }
            skipBlank();
            // Trailing whitespace is allowed; any other text after the document is rejected.
            if (mPos != mText.length()) throw error("text after </d>");
            return root;
        }

        /** Reads items up to and including the end tag of tag. */
        private void parseChildren(FvDataList list, String tag) throws FvDataException {
            while (true) {
                skipBlank();
                // The end tag must name the same tag, so <l f="x"></d> is rejected. Loose text
                // between items is not skipped: parseItem fails on it at expect("<").
                if (mText.startsWith("</", mPos)) {
                    mPos += 2;
                    expect(tag);
                    skipBlank();
                    expect(">");
                    return;
                }
                list.insertItem(parseItem());
            }
        }

        private IFvData parseItem() throws FvDataException {
            expect("<");
            if (mPos >= mText.length()) throw error("unexpected end");
            // Element names are exactly one character. The next character must be whitespace, > or
            // /, so <sx f="a"> fails as a bad element name.
            String tag = mText.substring(mPos, mPos + 1);
            mPos++;
            if (mPos >= mText.length() || !(Character.isWhitespace(mText.charAt(mPos)) || mText.charAt(mPos) == '>'
                    || mText.charAt(mPos) == '/')) throw error("bad element name");
            String feature = null;
            while (true) {
                skipBlank();
                if (mText.startsWith("/>", mPos) || mText.startsWith(">", mPos)) {
                    break;
                }
                // The attribute name is whatever lies before the next =, trimmed. Attributes other
                // than f are parsed and dropped, and a repeated f keeps its last value.
                int eq = mText.indexOf('=', mPos);
                if (eq < 0) throw error("bad attribute");
                String name = mText.substring(mPos, eq).trim();
                mPos = eq + 1;
                skipBlank();
                if (mPos >= mText.length()) throw error("unexpected end");
                char quote = mText.charAt(mPos);
                int end = mText.indexOf(quote, mPos + 1);
                // Both quote kinds are accepted. The value ends at the next matching quote, and
                // its entities are decoded.
                if ((quote != '"' && quote != '\'') || end < 0) throw error("bad attribute value");
                String value = unescape(mText.substring(mPos + 1, end));
                mPos = end + 1;
                if (name.equals("f")) {
                    feature = value;
                }
            }
            if (feature == null) throw error("element <" + tag + "> without f");
            boolean empty = mText.startsWith("/>", mPos);
            // mPos sits on "/>" or ">", so skipping it leaves the cursor at the start of the
            // content.
            mPos += empty ? 2 : 1;
            if (tag.equals("l")) {
                FvDataList list = new FvDataList(feature);
                if (!empty) {
                    parseChildren(list, "l");
                }
                return list;
            }
            String text = "";
            if (!empty) {
                // Scalar content runs to the next <, which must open the matching end tag, so an
                // element nested inside s, n, r or a fails. s keeps its text with surrounding
                // whitespace; n, r and a trim it, so <n f="x"> -12 </n> gives -12.
                int end = mText.indexOf('<', mPos);
                if (end < 0) throw error("unterminated <" + tag + ">");
                text = unescape(mText.substring(mPos, end));
                mPos = end;
                expect("</" + tag);
                skipBlank();
                expect(">");
            }
            try {
                switch (tag) {
                    case "s":
                        return new FvDataString(feature, text);
                    case "n":
                        return new FvDataLong(feature, Long.parseLong(text.trim()));
                    case "r":
                        return new FvDataFloat(feature, Float.parseFloat(text.trim()));
                    case "a":
                        return new FvDataArray(feature, hex(text.trim()));
                    default:
                        // An unknown tag such as <x f="a">1</x> is rejected only here, after its
                        // content has been consumed.
                        throw error("unknown element <" + tag + ">");
                }
            } catch (NumberFormatException e) {
                throw new FvDataException("bad value of " + feature + ": " + text, e);
            }
        }

        /**
         * Example: "0AFF" gives {10, -1}; the byte cast keeps the low 8 bits, so 0xFF becomes -1.
         */
        private byte[] hex(String s) throws FvDataException {
            if (s.length() % 2 != 0) throw error("odd hex length");
            byte[] b = new byte[s.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
            }
            return b;
        }

        private String unescape(String s) throws FvDataException {
            // Fast path: text without & is returned unchanged.
            if (s.indexOf('&') < 0) {
                return s;
            }
            StringBuilder sb = new StringBuilder(s.length());
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c != '&') {
                    sb.append(c);
                    continue;
                }
                // An entity runs from & to the next ;. i then jumps to the ;, and the loop's i++
                // steps past it.
                int semi = s.indexOf(';', i);
                if (semi < 0) throw error("unterminated entity");
                String ent = s.substring(i + 1, semi);
                switch (ent) {
                    case "amp": sb.append('&'); break;
                    case "lt": sb.append('<'); break;
                    case "gt": sb.append('>'); break;
                    case "quot": sb.append('"'); break;
                    case "apos": sb.append('\''); break;
                    default:
                        try {
                            // "#x41" parses as hex and "#65" as decimal; both give 'A'. A named
                            // entity such as "nbsp" fails its parse. One like "a12" parses but is
                            // rejected by the # check. Invalid code points make appendCodePoint
                            // throw, which also becomes a bad-entity error.
                            int cp = ent.startsWith("#x") ? Integer.parseInt(ent.substring(2), 16)
                                    : Integer.parseInt(ent.substring(1));
                            if (!ent.startsWith("#")) throw new NumberFormatException();
                            sb.appendCodePoint(cp);
                        } catch (RuntimeException e) {
                            throw error("bad entity &" + ent + ";");
                        }
                }
                i = semi;
            }
            return sb.toString();
        }

        private void expect(String s) throws FvDataException {
            // Matches literally at mPos with no blank skipping; callers call skipBlank wherever
            // whitespace is allowed.
            if (!mText.startsWith(s, mPos)) throw error("expected " + s);
            mPos += s.length();
        }

        private void skipBlank() {
            while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
                mPos++;
            }
        }

        /**
         * Returns the exception rather than throwing it, so callers write throw error(...). The
         * message ends with the current offset.
         */
        private FvDataException error(String what) {
            return new FvDataException(what + " at " + mPos);
        }
    }
}
