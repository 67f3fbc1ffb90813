/*
 * Test fixture that runs the board web app in an embedded Jetty with JSP support, on a port chosen
 * by the system, and also acts as its HTTP client. create copies the JSPs and web.xml into a
 * scratch folder, rewriting chosen init-param values, and then the constructor starts the server.
 * A second Board over the same folder restarts the app with whatever data files the first one left
 * there. get, post and upload all go through open and send, which keep the status code and content
 * type of the last reply in mCode and mContentType for the tests to check.
 */
package TelsaRix.KiBbs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: the web app in an embedded Jetty on a free port, over a copy of src/main/webapp
 * whose web.xml takes the given init-param values.
 */
class Board {
    Server mServer;
    File mDir;
    /**
     * Both are overwritten by every send, so tests read them right after the call they check.
     */
    int mCode;
    String mContentType;
    /** Whether uploads are sent chunked, without a Content-Length. */
    boolean mChunked;

    /** Copies the web app (without its data files) into dir, sets the params and starts it. */
    static Board create(File dir, String... params) throws Exception {
        File src = new File("src/main/webapp");
        // Creates dir and its WEB-INF so the copies below have parent folders.
        new File(dir, "WEB-INF").mkdirs();
        String[] names = { "kibbs.jsp", "kibbsn-m.jsp", "kibbsf.jsp", "kibbst-m.jsp", "kibbsi-m.jsp",
                "WEB-INF/header.jspf", "WEB-INF/item.jspf", "WEB-INF/form.jspf" };
        for (int i = 0; i < names.length; i++) {
            // Files.copy with no options fails if the target exists, so create needs a folder that
            // holds none of these files yet.
            Files.copy(new File(src, names[i]).toPath(), new File(dir, names[i]).toPath());
        }
        String xml = new String(Files.readAllBytes(new File(src, "WEB-INF/web.xml").toPath()), "UTF-8");
        // params alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException.
        // Group 1 keeps the name tags and the opening value tag, and the value text up to the next
        // '<' is replaced, which needs those tags to sit with nothing between them. For example
        // "pagesize", "2" sets the pagesize value to 2. Names and values are used as regex and
        // replacement text just as given.
        for (int i = 0; i < params.length; i += 2) {
            xml = xml.replaceAll("(<param-name>" + params[i] + "</param-name><param-value>)[^<]*",
                    "$1" + params[i + 1]);
        }
        Files.write(new File(dir, "WEB-INF/web.xml").toPath(), xml.getBytes("UTF-8"));
        return new Board(dir);
    }

    /** Starts the web app over a folder made by create. */
    Board(File dir) throws Exception {
        mDir = dir;
        // Port 0 lets the system pick a free port; open reads the chosen port back from the
        // connector.
        mServer = new Server(0);
        WebAppContext context = new WebAppContext(dir.getPath(), "/");
        // The Jasper initializer, the InstanceManager and the initializer starter together let the
        // copied JSPs compile and run in this context.
        context.setAttribute("org.eclipse.jetty.containerInitializers",
                Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        context.addBean(new ServletContainerInitializersStarter(context), true);
        mServer.setHandler(context);
        mServer.start();
    }

    void stop() throws Exception {
        mServer.stop();
    }

    String get(String query) throws Exception {
        // An empty query still sends "?", which reaches the servlet with no function parameter.
        return send(open("/KiBbsServlet?" + query), null);
    }

    /** Posts name=value pairs to KiBbsServlet as the forms do (UTF-8). */
    String post(String... params) throws Exception {
        StringBuffer body = new StringBuffer();
        for (int i = 0; i < params.length; i += 2) {
            // Only values are URL-encoded as UTF-8; names go as given, and the first pair gets no
            // leading &. For example ("function","1","name","名無し") gives function=1&name= followed
            // by the percent-encoded bytes.
            body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection con = open("/KiBbsServlet");
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        return send(con, body.toString().getBytes("UTF-8"));
    }

    /** Uploads text as the restore form's file field. */
    String upload(String text) throws Exception {
        // The boundary must not occur in the uploaded text, or the server would see the part end
        // early.
        String boundary = "----FormBoundaryAbC123";
        // Builds a single file part named uploadfile, followed by the closing delimiter.
        String body = "--" + boundary + "\r\n"
            + "Content-Disposition: form-data; name=\"uploadfile\"; filename=\"dump.xml\"\r\n"
            + "Content-Type: text/xml\r\n\r\n" + text + "\r\n--" + boundary + "--\r\n";
        HttpURLConnection con = open("/KiBbsUploadServlet");
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (mChunked) {
            // Chunked streaming sends the body in 4096-byte chunks with no Content-Length header.
            con.setChunkedStreamingMode(4096);
        }
        return send(con, body.getBytes("UTF-8"));
    }

    /** Id of the thread or follow whose subject is shown as given on a page. */
    static String idOf(String html, String subject) {
        // Finds the first anchor whose text is exactly subject and takes the text between the last
        // "id=" before it and the closing quote, so '...?id=42">T1</a>' gives "42". When the
        // subject is absent, end is -1 and substring throws.
        int end = html.indexOf("\">" + subject + "</a>");
        return html.substring(html.lastIndexOf("id=", end) + 3, end);
    }

    HttpURLConnection open(String path) throws Exception {
        // Reads only the first connector, the one that Server(int) sets up.
        int port = ((ServerConnector)mServer.getConnectors()[0]).getLocalPort();
        return (HttpURLConnection)new URL("http://localhost:" + port + path).openConnection();
    }

    String send(HttpURLConnection con, byte[] body) throws Exception {
        if (body != null) {
            // Setting doOutput makes HttpURLConnection send a POST; with a null body the request
            // stays a GET.
            con.setDoOutput(true);
            OutputStream out = con.getOutputStream();
            out.write(body);
            out.close();
        }
        // getResponseCode sends the request if writing the body has not already sent it.
        mCode = con.getResponseCode();
        mContentType = con.getContentType();
        // For codes of 400 and up getInputStream throws, so the error stream is read instead; it
        // can be null when the reply has no body, which the loop checks.
        InputStream in = mCode < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at end of stream; a 0 return is also taken as the end.
        for (int n; in != null && (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        // XML replies are decoded as UTF-8 and every other reply as Shift_JIS, which the page
        // assertions rely on.
        return buf.toString(mContentType != null && mContentType.contains("xml") ? "UTF-8" : "Shift_JIS");
    }
}
