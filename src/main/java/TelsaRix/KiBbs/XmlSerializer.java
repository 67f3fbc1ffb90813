/*
 * Writes a board to XML and rebuilds a board from such XML. serialize walks every page of threads
 * and each thread's follow ids, writing a thread element that holds its fields and nested follow
 * elements; ids are not written. unserialize reads the thread elements back and recreates each
 * thread and its follows through KiBbs.newThread and newItem. Both methods catch every exception
 * and only print its stack trace, so a failure ends the work without reaching the caller, and
 * threads already recreated stay in the board.
 */
package TelsaRix.KiBbs;

import TelsaRix.Util.XmlUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlSerializer {
	public void serializeFollow(XmlUtil util, Document doc, Element parent, Item item) {
		Element elem = util.appendChild(doc, parent, "follow");
		util.appendChild(doc, elem, "subject", item.getSubject());
		util.appendChild(doc, elem, "name", item.getName());
		util.appendChild(doc, elem, "mail", item.getMail());
		util.appendChild(doc, elem, "date", item.getDate().toString());
		util.appendChild(doc, elem, "comment", item.getComment());
		util.appendChild(doc, elem, "key", item.getKey());
	}
	
	public void serializeThread(XmlUtil util, KiBbs bbs, Document doc, Element parent, Thread thread) {
		Element elem = util.appendChild(doc, parent, "thread");
		util.appendChild(doc, elem, "subject", thread.getSubject());
		util.appendChild(doc, elem, "name", thread.getName());
		util.appendChild(doc, elem, "mail", thread.getMail());
		util.appendChild(doc, elem, "date", thread.getDate().toString());
		util.appendChild(doc, elem, "comment", thread.getComment());
		util.appendChild(doc, elem, "key", thread.getKey());

		Iterator i = thread.iterator();
		while (i.hasNext()) {
			String id = (String)i.next();
			// Ids that no longer resolve to an item are skipped, so the thread element just has
			// fewer follows.
			Item item = bbs.search(id);
			if (item != null) {
				serializeFollow(util, doc, elem, item);
			}
		}
	}
	
	public void serialize(OutputStream ostream, KiBbs bbs) {
		try {
			XmlUtil util = new XmlUtil();
			// The root and the threads are built only when the loaded document has no root
			// element; otherwise the loaded document is saved as it is.
			Document doc = util.load("");
			if (doc.getDocumentElement() == null) {
				// create the root element
				Element top = util.appendChild(doc, "kibbs");
				
				// Pages are written from 0 upward, each in its own order, so the XML lists threads
				// in page order.
				for (int j = 0; j < bbs.getNumOfPages(); j++) {
					Vector page = bbs.getPage(j);
					Iterator i = page.iterator();
					while (i.hasNext()) {
						Thread thread = (Thread)(i.next());
						serializeThread(util, bbs, doc, top, thread);
					}
				}
			}
			util.save(doc, ostream);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void unserialize(File file, KiBbs bbs) {
		try {
			XmlUtil util = new XmlUtil();
			Document doc = util.load(file);
			Element el = doc.getDocumentElement();
			Vector threads = util.getElements(el, "thread");
			// Threads are recreated from last to first. With a store that puts each new thread at
			// the front, as MemoryDataStorage.write(Thread) does, the first saved thread ends up
			// first again.
			ListIterator i = threads.listIterator(threads.size());
			while (i.hasPrevious()) {
				Element e = (Element)i.previous();
				unserializeThread(util, bbs, e);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void unserializeThread(XmlUtil util, KiBbs bbs, Element el) {
		String subject = "";
		String name = "";
		String mail = "";
		String comment = "";
		String key = "";
		// Only the first element of each name is used, and a missing one leaves the field empty.
		// The date element is not read.
		Iterator i = util.getElements(el, "subject").iterator();
		if (i.hasNext()) {
			subject = util.getElementValue((Element)i.next());
		}
		i = util.getElements(el, "name").iterator();
		if (i.hasNext()) {
			name = util.getElementValue((Element)i.next());
		}
		i = util.getElements(el, "mail").iterator();
		if (i.hasNext()) {
			mail = util.getElementValue((Element)i.next());
		}
		i = util.getElements(el, "comment").iterator();
		if (i.hasNext()) {
			comment = util.getElementValue((Element)i.next());
		}
		i = util.getElements(el, "key").iterator();
		if (i.hasNext()) {
			key = util.getElementValue((Element)i.next());
		}
		Thread thread = bbs.newThread(name, mail, subject, comment, key);
		Vector follows = util.getElements(el, "follow");
		// Follows are recreated from first to last, since Thread.add appends each one, each under
		// the newly created thread rather than under any saved id.
		ListIterator li = follows.listIterator();
		while (li.hasNext()) {
			Element e = (Element)li.next();
			unserializeFollow(util, bbs, thread, e);
		}
	}
	
	/**
	 * Reads the same five fields as unserializeThread, with the same empty defaults, then posts
	 * them as a follow of the given thread.
	 */
	public void unserializeFollow(XmlUtil util, KiBbs bbs, Thread thread, Element el) {
		String subject = "";
		String name = "";
		String mail = "";
		String comment = "";
		String key = "";
		Iterator i = util.getElements(el, "subject").iterator();
		if (i.hasNext()) {
			subject = util.getElementValue((Element)i.next());
		}
		i = util.getElements(el, "name").iterator();
		if (i.hasNext()) {
			name = util.getElementValue((Element)i.next());
		}
		i = util.getElements(el, "mail").iterator();
		if (i.hasNext()) {
			mail = util.getElementValue((Element)i.next());
		}
		i = util.getElements(el, "comment").iterator();
		if (i.hasNext()) {
			comment = util.getElementValue((Element)i.next());
		}
		i = util.getElements(el, "key").iterator();
		if (i.hasNext()) {
			key = util.getElementValue((Element)i.next());
		}
		bbs.newItem(thread.getId(), name, mail, subject, comment, key);
	}
}
