// Stand-in for the native side of android.graphics.pdf.PdfDocument, which Robolectric 4.18.1 does not
// have (its natives return 0, so startPage throws "document is closed!" in every graphics mode).
// A Robolectric shadow: each page's Canvas draws into an ARGB Bitmap of the page size; writeTo
// writes a small valid PDF of its own (no library) with one page object per finished page, the
// page's bitmap embedded as a Flate-compressed RGB image (blank in legacy graphics mode, the drawn
// page in @GraphicsMode(NATIVE)). Use: @Config(shadows = ShadowPdfDocument.class) on the test.
package stubs.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;

/**
 * Shadows PdfDocument so that tests can start, draw and write pages: each page's Canvas draws into
 * a white ARGB Bitmap of the page size, finishPage keeps that bitmap, and writeTo assembles the
 * PDF by hand with each page as a single Flate-compressed RGB image, unlike the platform class,
 * which writes the page's drawing as PDF content. Calls made after close throw "document is
 * closed!", as on the platform.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private final List<PdfDocument.PageInfo> mPages = new ArrayList<>();
    private final List<Bitmap> mBitmaps = new ArrayList<>();
    private PdfDocument.Page mCurrentPage;
    private Bitmap mCurrentBitmap;
    private boolean mClosed;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        check(mCurrentPage == null, "current page not finished!");
        mCurrentBitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        mCurrentBitmap.eraseColor(Color.WHITE);
        mCurrentPage = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(mCurrentBitmap)),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
        return mCurrentPage;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // A null page throws IllegalStateException here, whereas the platform class throws
        // IllegalArgumentException for a null page.
        check(page != null && page == mCurrentPage, "invalid page");
        mPages.add(page.getInfo());
        mBitmaps.add(mCurrentBitmap);
        mCurrentPage = null;
        ReflectionHelpers.setField(page, "mCanvas", null);
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return new ArrayList<>(mPages);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        check(mCurrentPage == null, "current page not finished!");
        int n = mBitmaps.size();
        List<byte[]> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(3 + 3 * i).append(" 0 R ");
        objects.add(ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(ascii("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>"));
        for (int i = 0; i < n; i++) {
            Bitmap bmp = mBitmaps.get(i);
            int w = bmp.getWidth(), h = bmp.getHeight(), obj = 3 + 3 * i;
            objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im0 "
                    + (obj + 2) + " 0 R >> >> /Contents " + (obj + 1) + " 0 R >>"));
            objects.add(stream("", ascii("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q")));
            int[] px = new int[w * h];
            bmp.getPixels(px, 0, w, 0, 0, w, h);
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                for (int p : px) { d.write(p >> 16); d.write(p >> 8); d.write(p); }
            }
            objects.add(stream("/Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode ", z.toByteArray()));
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write(ascii("%PDF-1.4\n"));
        long[] offsets = new long[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = pdf.size();
            pdf.write(ascii((i + 1) + " 0 obj\n"));
            pdf.write(objects.get(i));
            pdf.write(ascii("\nendobj\n"));
        }
        int xref = pdf.size();
        StringBuilder sb = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (long o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        pdf.write(ascii(sb.toString()));
        out.write(pdf.toByteArray());
    }

    @Implementation
    protected void close() {
        mClosed = true;
        mCurrentPage = null;
    }

    /** Number of page objects in a PDF file written by this stand-in. */
    public static int countPages(File pdf) throws IOException {
        Matcher m = Pattern.compile("/Type /Page /").matcher(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1));
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    private void check(boolean ok, String msg) {
        if (mClosed) throw new IllegalStateException("document is closed!");
        if (!ok) throw new IllegalStateException(msg);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] stream(String dict, byte[] data) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(ascii("<< " + dict + "/Length " + data.length + " >>\nstream\n"));
        b.write(data);
        b.write(ascii("\nendstream"));
        return b.toByteArray();
    }
}
