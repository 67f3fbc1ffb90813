/*
 * End-to-end tests that drive a fresh Board over HTTP for each test and check the rendered pages
 * and the files left behind. Each test creates mBoard in the temporary folder with its own
 * init-param overrides, and the @After method stops it. Requests pick the job through the function
 * parameter. Several tests compare whole pages to show that unknown ids and bad page numbers fall
 * back to the top board page. Keys are "k-" plus the subject, so a post can be deleted knowing
 * only its subject.
 */
package TelsaRix.KiBbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The board's jobs, through the servlets and screens as web.xml joins them.
 */
public class KiBbsServletTest {
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();
    Board mBoard;

    /**
     * Every test must assign mBoard, or this throws NullPointerException.
     */
    @After
    public void stop() throws Exception {
        mBoard.stop();
    }

    void newThread(String subject, String comment) throws Exception {
        // Function 1 posts a new thread whose key is "k-" plus the subject.
        mBoard.post("function", "1", "name", "名無し", "mail", "a@b", "subject", subject,
                "comment", comment, "key", "k-" + subject);
    }

    void newFollow(String threadId, String subject) throws Exception {
        // Function 3 adds a follow to threadId, with an empty mail and key "k-" plus the subject.
        mBoard.post("function", "3", "threadid", threadId, "name", "f", "mail", "",
                "subject", subject, "comment", "c", "key", "k-" + subject);
    }

    /** Asserts that the page holds each text, in the order given. */
    static void assertInOrder(String html, String... texts) {
        // Each text is searched from one past the previous match's start, and a miss gives -1,
        // which fails. For example "T1","R1" passes on "..T1..R1.." and fails on "..R1..T1..".
        int at = -1;
        for (int i = 0; i < texts.length; i++) {
            int next = html.indexOf(texts[i], at + 1);
            assertTrue(texts[i] + " in order", next > at);
            at = next;
        }
    }

    @Test
    public void boardPageShowsNameLinksAndTheThreadsOfEachPage() throws Exception {
        // With pagesize 2 and three threads, page 0 shows the newest two, T3 then T2, and a link
        // to page=1, where T1 appears.
        mBoard = Board.create(mTemp.getRoot(), "pagesize", "2");
        newThread("T1", "c");
        newThread("T2", "c");
        newThread("T3", "c");
        String page0 = mBoard.get("");
        assertInOrder(page0, "KiBbs 掲示板", "href=\"KiBbsServlet\">トップ</a>", "T3", "T2", "page=1\"");
        assertFalse(page0.contains("T1"));
        String page1 = mBoard.get("function=4&page=1");
        assertTrue(page1.contains("T1") && !page1.contains("T2"));
        // A page value that is not a number gives the same HTML as page 0.
        assertEquals(page0, mBoard.get("function=4&page=abc"));
        // function=20 is the dump link, which appears only when supportconsole is on.
        assertFalse(page0.contains("function=20"));
    }

    @Test
    public void threadsAndTheirOrderSurviveARestart() throws Exception {
        mBoard = Board.create(mTemp.getRoot());
        newThread("T1", "c");
        newThread("T2", "c");
        newFollow(Board.idOf(mBoard.get(""), "T1"), "R1");
        // A new Board over the same folder reloads the board from the files kept there. T1 stays
        // first because its follow moved it above T2.
        mBoard.stop();
        mBoard = new Board(mTemp.getRoot());
        assertInOrder(mBoard.get(""), "T1", "R1", "T2");
    }

    @Test
    public void newThreadFromTheFormShowsHtmlAsTextAndUrlsAsLinks() throws Exception {
        mBoard = Board.create(mTemp.getRoot());
        // function=10 returns the new-thread form, which posts function 1.
        assertTrue(mBoard.get("function=10").contains("name=\"function\" value=\"1\""));
        newThread("<b>x</b>", "日本語の一行目\r\nhttp://example.com/a?b=1&c=2");
        // The subject comes out escaped, the CRLF is kept as is, and the URL is linked with &
        // escaped in both the href and the text.
        assertInOrder(mBoard.get(""), "&lt;b&gt;x&lt;/b&gt;", "日本語の一行目\r\n",
                "<a href=\"http://example.com/a?b=1&amp;c=2\">http://example.com/a?b=1&amp;c=2</a>");
    }

    @Test
    public void followsMoveTheirThreadUpAndStopAtMaxFollows() throws Exception {
        // With maxfollows 2 the third follow, R3, is not shown. The first two follows move Old
        // above New.
        mBoard = Board.create(mTemp.getRoot(), "maxfollows", "2");
        newThread("Old", "c");
        newThread("New", "c");
        String id = Board.idOf(mBoard.get(""), "Old");
        // function=5 returns the follow form, which carries the thread id in its threadid field.
        assertTrue(mBoard.get("function=5&id=" + id).contains("name=\"threadid\" value=\"" + id + "\""));
        newFollow(id, "R1");
        newFollow(id, "R2");
        newFollow(id, "R3");
        String board = mBoard.get("");
        assertInOrder(board, "Old", "R1", "R2", "New");
        assertFalse(board.contains("R3"));
        // An unknown thread id falls back to the board page.
        assertEquals(board, mBoard.get("function=5&id=nosuch"));
    }

    @Test
    public void threadAndItemPagesShowTheirPosts() throws Exception {
        mBoard = Board.create(mTemp.getRoot());
        newThread("T1", "c");
        String id = Board.idOf(mBoard.get(""), "T1");
        newFollow(id, "R1");
        newFollow(id, "R2");
        // function=11 shows one thread with all its follows, and function=12 shows a single post.
        // value="2" is the function code that this class uses for delete.
        String thread = mBoard.get("function=11&id=" + id);
        assertInOrder(thread, "T1", "R1", "R2");
        String item = mBoard.get("function=12&id=" + Board.idOf(thread, "R2"));
        assertTrue(item.contains("R2") && !item.contains("R1") && item.contains("value=\"2\""));
        String board = mBoard.get("");
        assertEquals(board, mBoard.get("function=11&id=nosuch"));
        assertEquals(board, mBoard.get("function=12&id=nosuch"));
    }

    @Test
    public void deleteNeedsTheKeyAndAThreadTakesItsFollows() throws Exception {
        mBoard = Board.create(mTemp.getRoot());
        newThread("T1", "c");
        String id = Board.idOf(mBoard.get(""), "T1");
        newFollow(id, "R1");
        String follow = Board.idOf(mBoard.get(""), "R1");
        // Function 2 deletes a post by id and key; the wrong key leaves R1 in place.
        mBoard.post("function", "2", "id", follow, "key", "wrong");
        assertTrue(mBoard.get("").contains("R1"));
        mBoard.post("function", "2", "id", follow, "key", "k-R1");
        assertFalse(mBoard.get("").contains("R1"));
        newFollow(id, "R2");
        // Deleting the thread also removes its follow R2. Afterwards WEB-INF must hold no .bin
        // file other than thread-order.bin.
        mBoard.post("function", "2", "id", id, "key", "k-T1");
        assertFalse(mBoard.get("").contains("T1"));
        String[] left = new File(mTemp.getRoot(), "WEB-INF").list();
        for (int i = 0; i < left.length; i++) {
            assertFalse(left[i].endsWith(".bin") && !left[i].equals("thread-order.bin"));
        }
    }

    @Test
    public void aClosedBoardSaysSoAndOffersNoForm() throws Exception {
        // With closed set to true, the board shows 閉鎖中 and the form page has no form.
        mBoard = Board.create(mTemp.getRoot(), "closed", "true");
        assertTrue(mBoard.get("").contains("閉鎖中"));
        assertFalse(mBoard.get("function=10").contains("<form"));
    }

    @Test
    public void dumpWritesTheBoardAsXmlOnlyWithTheConsole() throws Exception {
        // With supportconsole on, the board links to function=20, which returns text/xml holding
        // threads, follows and their keys.
        mBoard = Board.create(mTemp.getRoot(), "supportconsole", "true");
        newThread("T1", "日本語");
        newFollow(Board.idOf(mBoard.get(""), "T1"), "R1");
        assertTrue(mBoard.get("").contains("function=20"));
        String xml = mBoard.get("function=20");
        assertTrue(mBoard.mContentType.startsWith("text/xml"));
        assertInOrder(xml, "<kibbs>", "<thread>", "<subject>T1</subject>", "日本語",
                "<follow>", "<subject>R1</subject>", "<key>k-R1</key>");
        mBoard.stop();
        // A fresh board in a new folder, without the supportconsole override, answers the dump
        // request with 403.
        mBoard = Board.create(mTemp.newFolder());
        mBoard.get("function=20");
        assertEquals(403, mBoard.mCode);
    }

    @Test
    public void restoreReplacesTheBoardWithTheUploadedDump() throws Exception {
        mBoard = Board.create(mTemp.getRoot(), "supportconsole", "true");
        newThread("T0", "c");
        // The uploaded dump replaces T0 entirely, and the upload's reply is the new board page.
        String dump = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kibbs>"
            + "<thread><subject>T1</subject><comment>日本語</comment>"
            + "<follow><subject>R1</subject></follow><follow><subject>R2</subject></follow></thread>"
            + "<thread><subject>T2</subject></thread></kibbs>";
        String board = mBoard.upload(dump);
        assertInOrder(board, "T1", "R1", "R2", "T2");
        assertFalse(board.contains("T0"));
        assertTrue(mBoard.get("function=11&id=" + Board.idOf(board, "T1")).contains("日本語"));
        // Grows the dump past 100 * 1024 characters. The upload fails with 500 and the board stays
        // as restored.
        StringBuffer big = new StringBuffer(dump);
        while (big.length() <= 100 * 1024) {
            big.append("<!-- padding -->");
        }
        mBoard.upload(big.toString());
        assertEquals(500, mBoard.mCode);
        assertEquals(board, mBoard.get(""));
        // The same oversized body sent chunked, with no Content-Length, must also fail with 500.
        mBoard.mChunked = true;
        mBoard.upload(big.toString());
        assertEquals(500, mBoard.mCode);
        mBoard.mChunked = false;
        // A dump cut off before the first follow is not well-formed XML, and the board stays
        // unchanged.
        mBoard.upload(dump.substring(0, dump.indexOf("<follow>")));
        assertEquals(board, mBoard.get(""));
    }

    @Test
    public void restoreIsRefusedWithoutTheConsole() throws Exception {
        mBoard = Board.create(mTemp.getRoot());
        newThread("T0", "c");
        // Without supportconsole the upload leaves T0 in place and shows no T1.
        assertFalse(mBoard.upload("<kibbs><thread><subject>T1</subject></thread></kibbs>").contains("T1"));
        assertTrue(mBoard.get("").contains("T0"));
    }
}
