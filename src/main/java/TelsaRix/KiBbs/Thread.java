/*
 * A thread post that also keeps the ids of its follows in the order they were added.
 */
package TelsaRix.KiBbs;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

public class Thread extends Item implements Serializable {
	public Thread(String name, String mail, String subject, String comment, String key) {
		super(name, mail, subject, comment, key);
	}

	public void add(Item item) {
		item.attach(this);

		mList.addLast(item.getId());
	}
	
	public void delete(Item item) {
		mList.remove(item.getId());
	}

	/**
	 * Yields id strings, not items; callers resolve them through a store or board lookup.
	 */
	public Iterator iterator() {
		return mList.listIterator();
	}
	
	public int getLength() {
		return mList.size();
	}
	
	private LinkedList mList = new LinkedList();
}
