// Stand-in for the PDF writer behind android.graphics.pdf.PdfDocument, which Robolectric lacks (its natives
// do nothing there). A Robolectric shadow, on the test class path only and registered in
// robolectric.properties; it needs NATIVE graphics. Each page is drawn into a bitmap, kept as a JPEG, and
// written as a real PDF 1.4 file with one full-page image a page: the drawing becomes an image.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private static final Map<Long, List<Page>> documents = new HashMap<>();
    private static long nextId = 1;

    private static class Page {
        Bitmap bitmap;
        byte[] jpeg;
    }

    @Implementation
    protected long nativeCreateDocument() {
        synchronized (documents) {
            long id = nextId++;
            documents.put(id, new ArrayList<Page>());
            return id;
        }
    }

    /**
     * In this stub the content rectangle is ignored: the canvas covers the whole page, with its
     * origin at the page's top-left corner. Android's PdfDocument instead clips the drawing to the
     * content rectangle and moves the origin to that rectangle's top-left corner.
     */
    @Implementation
    protected static long nativeStartPage(long document, int pageWidth, int pageHeight,
                                          int contentLeft, int contentTop, int contentRight, int contentBottom) {
        Page page = new Page();
        page.bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        page.bitmap.eraseColor(Color.WHITE);
        synchronized (documents) {
            documents.get(document).add(page);
        }
        return (long) ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster",
                ClassParameter.from(long.class, page.bitmap.getNativeInstance()));
    }

    @Implementation
    protected void nativeFinishPage(long document) {
        List<Page> pages;
        synchronized (documents) {
            pages = documents.get(document);
        }
        Page page = pages.get(pages.size() - 1);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        page.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        page.jpeg = jpeg.toByteArray();
    }

    /**
     * This stub ignores the chunk buffer: it builds the whole file in memory and writes it to the
     * stream in one call. Android's native writer passes the output through that buffer piece by
     * piece.
     */
    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        List<Page> pages;
        synchronized (documents) {
            pages = documents.get(document);
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        offsets.add(pdf.size());
        write(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets.add(pdf.size());
        write(pdf, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>\nendobj\n");
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            int w = page.bitmap.getWidth();
            int h = page.bitmap.getHeight();
            int n = 3 + 3 * i;
            offsets.add(pdf.size());
            write(pdf, n + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im0 "
                    + (n + 1) + " 0 R >> >> /Contents " + (n + 2) + " 0 R >>\nendobj\n");
            offsets.add(pdf.size());
            write(pdf, (n + 1) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + page.jpeg.length + " >>\nstream\n");
            pdf.write(page.jpeg);
            write(pdf, "\nendstream\nendobj\n");
            String content = "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q";
            offsets.add(pdf.size());
            write(pdf, (n + 2) + " 0 obj\n<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream\nendobj\n");
        }
        int xref = pdf.size();
        write(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            write(pdf, String.format("%010d 00000 n \n", offset));
        }
        write(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    @Implementation
    protected void nativeClose(long document) {
        synchronized (documents) {
            documents.remove(document);
        }
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }
}
