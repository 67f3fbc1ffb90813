/*
 * Wraps the JAXP DOM parser and transformer. load reads a file into a Document or makes a blank
 * one, the appendChild overloads build a tree, save writes it as indented UTF-8, and getElements
 * and getElementValue read children back. The class has no fields, and each call makes its own
 * factory.
 */
package TelsaRix.Util;

import java.io.File;
import java.io.OutputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOMによるXML文書の読み書き。
 */
public class XmlUtil {
    /**
     * ファイルパスから文書を読み込む。空のパスではルートのない新しい文書を返す。
     */
    public Document load(String path) throws Exception {
        // A null path throws NullPointerException here. The blank document has no root; add one
        // with the two-argument appendChild.
        if (path.length() == 0) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        return load(new File(path));
    }

    /**
     * ファイルから文書を読み込む。
     */
    public Document load(File file) throws Exception {
        // Missing files and malformed XML come out as the parser's exceptions, passed up through
        // throws Exception.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    /**
     * ルート要素を追加する。
     */
    public Element appendChild(Document doc, String name) {
        Element elem = doc.createElement(name);
        // A DOM Document holds at most one root element, so calling this on a document that
        // already has one throws DOMException.
        doc.appendChild(elem);
        return elem;
    }

    /**
     * 子要素を追加する。
     */
    public Element appendChild(Document doc, Element parent, String name) {
        // The element is created by doc, so parent must belong to that same document.
        Element elem = doc.createElement(name);
        parent.appendChild(elem);
        return elem;
    }

    /**
     * テキストを持つ子要素を追加する。
     */
    public Element appendChild(Document doc, Element parent, String name, String value) {
        Element elem = appendChild(doc, parent, name);
        // A null value leaves the element with no text node, which getElementValue reads back as
        // "".
        if (value != null) {
            elem.appendChild(doc.createTextNode(value));
        }
        return elem;
    }

    /**
     * 文書をUTF-8で書き出す。
     */
    public void save(Document doc, OutputStream ostream) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // INDENT adds line breaks between elements; how many spaces are used is up to the
        // transformer.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(ostream));
        // The stream is flushed but not closed; the caller still owns it and closes it.
        ostream.flush();
    }

    /**
     * 指定した名前の子要素を順に返す。
     */
    public Vector getElements(Element parent, String name) {
        Vector elements = new Vector();
        // Only direct children are scanned, in document order. Nested elements with the same name
        // are not returned, and text or comment nodes fail the Element check.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                elements.add(node);
            }
        }
        return elements;
    }

    /**
     * 要素のテキストを返す。
     */
    public String getElementValue(Element elem) {
        // getTextContent joins the text of all descendants, so for an element that has child
        // elements it returns their text run together.
        return elem.getTextContent();
    }
}
