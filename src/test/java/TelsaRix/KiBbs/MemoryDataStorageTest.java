/*
 * Checks MemoryDataStorage with room for two threads. Writing a thread or a follow moves that
 * thread to the front. A third thread drops the least recently active one along with its follows,
 * and delete removes a thread together with its follows.
 */
package TelsaRix.KiBbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MemoryDataStorageTest {
    @Test
    public void keepsTheMostRecentlyActiveThreadsFirstAndDropsTheLeastRecent() {
        MemoryDataStorage storage = new MemoryDataStorage(2, 10);
        Thread a = new Thread("a", "", "A", "", "k");
        Thread b = new Thread("b", "", "B", "", "k");
        Thread c = new Thread("c", "", "C", "", "k");
        Item old = new Item("o", "", "O", "", "k");
        storage.write(a);
        // old is added to a before it is written, so the storage sees it as a's follow.
        a.add(old);
        storage.write(old);
        storage.write(b);
        storage.write(c);
        assertEquals(c, storage.readThread(0));
        assertEquals(b, storage.readThread(1));
        assertNull(storage.readThread(2));
        // Writing c pushed out a, the least recently active thread, and a's follow old went with
        // it.
        assertNull(storage.read(a.getId()));
        assertNull(storage.read(old.getId()));

        Item follow = new Item("f", "", "F", "", "k");
        // Writing b's follow brings b back to index 0, above c.
        b.add(follow);
        storage.write(follow);
        assertEquals(b, storage.readThread(0));
        assertEquals(c, storage.readThread(1));

        storage.delete(b);
        assertNull(storage.read(b.getId()));
        assertNull(storage.read(follow.getId()));
        assertEquals(c, storage.readThread(0));
        assertEquals(1, storage.getLength());
    }
}
