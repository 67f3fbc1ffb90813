/*
 * Round-trips a board through XmlSerializer. serialize writes one KiBbs to a file, unserialize
 * loads it into a second KiBbs in another folder, and outline compares the two by subjects,
 * comments, names and keys in display order.
 */
package TelsaRix.KiBbs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlSerializerTest {
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /** Subjects of the board's threads and follows, in the order the board shows them. */
    static String outline(KiBbs bbs) {
        // Builds "subject(commentkey)" for each thread, then " subject(namekey)" for each follow
        // found by the id the thread iterates, and ends each thread with ";". Only page 0 is read.
        String text = "";
        Iterator threads = bbs.getPage(0).iterator();
        while (threads.hasNext()) {
            Thread thread = (Thread)threads.next();
            text += thread.getSubject() + "(" + thread.getComment() + thread.getKey() + ")";
            Iterator i = thread.iterator();
            while (i.hasNext()) {
                Item item = bbs.search((String)i.next());
                text += " " + item.getSubject() + "(" + item.getName() + item.getKey() + ")";
            }
            text += ";";
        }
        return text;
    }

    @Test
    public void aDumpRestoresTheSameThreadsAndFollowsInOrder() throws Exception {
        KiBbs bbs = new KiBbs("b", 10, 10, 10, mTemp.newFolder().getPath(), null, false, true);
        // The comment holds a CRLF and markup, and R1's name is Japanese; the expected outline
        // shows all of them restored unchanged.
        Thread t1 = bbs.newThread("n", "m", "T1", "一行目\r\n<a>", "k1");
        bbs.newItem(t1.getId(), "名前", "", "R1", "c", "k2");
        bbs.newItem(t1.getId(), "n", "", "R2", "c", "k3");
        bbs.newThread("n", "m", "T2", "", "k4");
        File dump = mTemp.newFile();
        FileOutputStream out = new FileOutputStream(dump);
        new XmlSerializer().serialize(out, bbs);
        out.close();

        KiBbs restored = new KiBbs("b", 10, 10, 10, mTemp.newFolder().getPath(), null, false, true);
        new XmlSerializer().unserialize(dump, restored);
        // T2, created last, comes first, and T1's follows keep their posting order.
        assertEquals("T2(k4);T1(一行目\r\n<a>k1) R1(名前k2) R2(nk3);", outline(restored));
        assertEquals(outline(bbs), outline(restored));
    }
}
