/*
 * Feeds MultipartSplitter hand-built multipart bodies through an in-memory ServletInputStream.
 * Text fields come back as strings. The uploadfile part is written to the root folder as "upload"
 * plus the given suffix, and its path is returned. The other file part yields null. A content type
 * without a boundary is refused.
 */
package TelsaRix.Util.Upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultipartSplitterTest {
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    static ServletInputStream stream(String body) throws Exception {
        final ByteArrayInputStream in = new ByteArrayInputStream(body.getBytes("UTF-8"));
        return new ServletInputStream() {
            // Only the single-byte read is supplied; ServletInputStream's array reads are built on
            // it.
            public int read() { return in.read(); }
            // Finished once every byte is consumed; the stream is always ready because the data is
            // in memory.
            public boolean isFinished() { return in.available() == 0; }
            public boolean isReady() { return true; }
            public void setReadListener(ReadListener listener) { }
        };
    }

    @Test
    public void splitsFieldsAndWritesTextFiles() throws Exception {
        // The preamble before the first delimiter is skipped. The expected values keep the CRLF
        // that comes just before each next delimiter, e.g. "hello\r\nworld\r\n".
        String body = "preamble\r\n--AbC\r\n"
            + "Content-Disposition: form-data; name=\"note\"\r\n\r\nhello\r\nworld\r\n--AbC\r\n"
            + "Content-Disposition: form-data; name=\"image\"; filename=\"a.png\"\r\n"
            + "Content-Type: image/png\r\n\r\n\u0089PNG\r\n--AbC\r\n"
            + "Content-Disposition: form-data; name=\"uploadfile\"; filename=\"d.xml\"\r\n"
            + "Content-Type: text/xml\r\n\r\n<kibbs>\r\n日本語</kibbs>\r\n--AbC--\r\n";
        String root = mTemp.getRoot().getPath();
        MultipartSplitter split = new MultipartSplitter("multipart/form-data; boundary=AbC",
                stream(body), root, "7");
        assertEquals("hello\r\nworld\r\n", split.get("note"));
        // The file part's value is the saved path, named "upload" plus the last constructor
        // argument, 7.
        assertEquals(root + "/upload7", split.get("uploadfile"));
        assertEquals("<kibbs>\r\n日本語</kibbs>\r\n",
                new String(Files.readAllBytes(Paths.get(root, "upload7")), "UTF-8"));
        // The image part has a filename but not the uploadfile name, and yields null just like an
        // absent field.
        assertNull(split.get("image"));
        assertNull(split.get("missing"));
    }

    @Test(expected = FileUploadNotSupportException.class)
    public void refusesABodyWithoutBoundary() throws Exception {
        // text/plain carries no boundary, so the constructor throws.
        new MultipartSplitter("text/plain", stream("x"), mTemp.getRoot().getPath(), "1");
    }
}
