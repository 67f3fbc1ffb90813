/*
 * Keeps threads and their follows in memory, evicting the least recently active thread once a set
 * number of threads is reached. mThreads holds the threads, mItems the follows, and mThreadOrder
 * the thread ids from most to least recently active. A thread is added to and removed from
 * mThreads and mThreadOrder together. Every method is synchronized on the instance, so calls
 * through these methods do not interleave.
 */
package TelsaRix.KiBbs;

import java.util.Iterator;
import java.util.Vector;

public class MemoryDataStorage implements DataStorage {
	public MemoryDataStorage(int max_threads, int max_follows) {
		mMaxThreads = max_threads;
		mMaxFollows = max_follows;
		mThreadOrder = new Vector();
	}
	
	/**
	 * Besides storing the follow, this moves its parent's id to the front of mThreadOrder. With
	 * order [b, a], a follow in a gives [a, b], so a is now evicted last. If the parent id matches
	 * no stored item, only the follow is stored.
	 */
	public synchronized void write(Item item) {
		mItems.add(item);
		Thread parent = (Thread)read(item.getParent());
		if (parent != null) {
			mThreadOrder.remove(parent.getId());
			mThreadOrder.add(0, parent.getId());
		}
	}
	
	public synchronized void write(Thread thread) {
		// When full, the thread at the back of mThreadOrder (the least recently active) is deleted,
		// with its follows, before the new one is added.
		if (getLength() >= mMaxThreads) {
			int last_index = getLength() - 1;
			// getLength counts mThreads but is used to index mThreadOrder, which works because
			// both lists change together.
			String id = (String)(mThreadOrder.get(last_index));
			delete(readThread(id));
		}
		
		mThreads.add(thread);
		
		mThreadOrder.add(0, thread.getId());
	}
	
	public synchronized void delete(Item item) {
		if (item instanceof Thread) {
			Thread thread = (Thread)item;
			mThreadOrder.remove(thread.getId());
			mThreads.remove(thread);
			// the thread holds the ids of its follows
			Iterator i = thread.iterator();
			while (i.hasNext()) {
				Item item_follow = read((String)i.next());
				mItems.remove(item_follow);
			}
		}
		else {
			Thread parent = readThread(item.getParent());
			if (parent != null) {
				parent.delete(item);
				mItems.remove(item);
			}
		}
	}
	
	public synchronized Item read(String id) {
		Item result = null;
		Iterator i = mThreads.iterator();
		while (i.hasNext()) {
			Item item = (Item) i.next();
			if (item.getId().equals(id)) {
				result = item;
			}
		}
		if (result == null) {
			i = mItems.iterator();
			while (i.hasNext()) {
				Item item = (Item) i.next();
				if (item.getId().equals(id)) {
					result = item;
				}
			}
		}
		return result;
	}
	
	public synchronized Thread readThread(String id) {
		Thread result = null;
		Iterator i = mThreads.iterator();
		while (i.hasNext()) {
			Thread thread = (Thread) i.next();
			if (thread.getId().equals(id)) {
				result = thread;
			}
		}
		return result;
	}
	
	public synchronized Thread readThread(int index) {
		Thread result = null;
		if (mThreads.size() > index) {
			result = readThread((String)mThreadOrder.get(index));
		}
		return result;
	}
	
	public synchronized int getLength() {
		return mThreads.size();
	}
	
	Vector mThreadOrder;
	
	Vector mThreads = new Vector();
	Vector mItems = new Vector();
	int mMaxThreads;
	int mMaxFollows;
}
