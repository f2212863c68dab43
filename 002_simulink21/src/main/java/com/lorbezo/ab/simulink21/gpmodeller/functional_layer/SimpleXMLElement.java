/*
 * Holds an ordered list of DOM elements, parsed from a stream, file or character sequence or
 * passed in directly, and lets callers walk the tree through chained queries. The navigation
 * methods (get, find, children, child, up, nextSibling, xpath) visit the held elements in order
 * and return a wrapper around the combined results, so a query that matches nothing yields an
 * empty wrapper rather than null. getText and attr need exactly one held element and return an
 * empty string otherwise, while getName, attributes and getElement throw through getSingleton.
 * toString and toXML share the recursive append writer, which escapes values with escapeXML.
 */
package com.lorbezo.ab.simulink21.gpmodeller.functional_layer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SimpleXMLElement implements Iterable<SimpleXMLElement> {

    /**
     * Starts as the immutable empty list and is only replaced in the constructors; no method here
     * changes it afterwards, so every wrapper keeps the selection it was built with.
     */
    private List<Element> elts = Collections.emptyList();

	/*状态区*/

    /**
     * 判断此 XMLA是否为空，即是否不包含元素
     *
     * @return
     */
	public boolean isEmpty() {
		return elts.isEmpty();
	}

    /**
     * 判断此 XMLA是否不为空，即是否至少包含一个元素
     *
     * @return 如果本 XMLA至少包含一个元素，则返回 true
     */
    public boolean isNotEmpty() {
        return !isEmpty();
    }


    /**
     * 判断此 XMLA 是否只包含一个元素
     *
     * @return 如果本 XMLA 恰好包含一个元素，则返回 true
     */
    public boolean isSingleton() {
        if (elts.size() == 1) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 判断此 XMLA 是否包含多个元素
     *
     * @return 如果本 XMLA 包含多个元素，则返回 true
     */
    public boolean isMany() {
        if (elts.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * 获取此 XML数组包含的元素数
     *
     * @return 此 XML数组中的元素数
     */
	public int size() {
		return elts.size();
	}

    /**
     * 获取此结合中唯一元素， 空或者多个元素不支持此方法，此方法将引起异常
     *
     * @return
     */
    private Element getSingleton() {
        // Both the empty and the multi-element case throw, so callers such as getName or
        // attributes fail loudly rather than silently using the first element.
        if (!isSingleton()) {
            throw new RuntimeException("This operation is only available on singletons");
        }
        return elts.get(0);
    }

	/*基础区*/

    /**
     * 如果参数被视为等效，则返回 true 。
     *
     * @param obj
     * @return true if obj holds the same nodes in the same order, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        // Equality is by node identity through isSameNode, position by position, so two wrappers
        // built from separately parsed but textually equal documents are not equal.
        if (obj instanceof SimpleXMLElement) {
            SimpleXMLElement other = (SimpleXMLElement) obj;
            int len = elts.size();
            if (other.elts.size() != len)
                return false;
            for (int i = 0; i < len; i++) {
                if (!elts.get(i).isSameNode(other.elts.get(i)))
                    return false;
            }
            return true;

        }
        return false;
    }

    /**
     * @return 此 XML集合的哈希码值
     */
    public int hashCode() {
        return elts.hashCode();
    }


    /**
     * 获取此 XML数组的迭代器
     *
     * @return 每个元素包装为 SimpleXMLElement 的迭代器
     */
    public Iterator<SimpleXMLElement> iterator() {
		// Each step wraps the next DOM element in a fresh single-element wrapper, so iteration
		// hands out singletons on which getText, attr and getName work.
		return new Iterator<SimpleXMLElement>() {
			Iterator<Element> i;
			{
				i = elts.iterator();
			}

			public boolean hasNext() {
				return i.hasNext();
			}

			public SimpleXMLElement next() {
				return new SimpleXMLElement(i.next());
			}

			// Removal is refused because it would have to change the backing element list.
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}


    /*构造区*/
    public SimpleXMLElement(Element elt) {
        // A null element leaves the default empty list in place, which is how a failed lookup
        // turns into an empty wrapper instead of a null entry.
        if (elt != null) {
            elts = Collections.singletonList(elt);
        }

    }

    public SimpleXMLElement(List<Element> elts) {
        // The list is copied into a new ArrayList, so later changes to the caller's list do not
        // alter this wrapper.
        this.elts = new ArrayList<>(elts);
    }

    /**
     * 返回指定索引处的元素所组成的 XML数组
     *
     * @param index
     * @return
     */
    public SimpleXMLElement get(int index) {
		// The index is checked by the backing list, so a negative or too large index throws
		// IndexOutOfBoundsException.
		return new SimpleXMLElement(elts.get(index));
	
}
    /**
     * 获取此单例此包含唯一节点，如果为多个或者为空，此方法将抛出异常
     *
     * @return
     */
    public Element getElement() {
        return getSingleton();
    }


    private static Element parseElt(InputSource is) throws ParserConfigurationException, SAXException, IOException {
        // Namespace awareness is on and validation off, so a DOCTYPE is not enforced during
        // parsing.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        dbf.setNamespaceAware(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        // Any external entity or DTD the document references resolves to empty content instead of
        // being loaded, so parsing does not read other files or the network for them.
        db.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
                //Return an empty source for referenced entities
                return new InputSource(new StringReader(""));
            }
        });
        Document document = db.parse(is);
        // Only the root element is kept; the wrapper starts as a singleton around it.
        return document.getDocumentElement();
    }


    public SimpleXMLElement(InputStream file) throws ParserConfigurationException, SAXException, IOException {
        this(parseElt(new InputSource(file)));
    }

    public SimpleXMLElement(File file) throws ParserConfigurationException, FileNotFoundException, SAXException, IOException {
        // The file is read as characters through FileReader, so its bytes are decoded with the
        // platform default charset before the parser sees them, and the parser does not decode
        // them again from the encoding named in the XML declaration.
        this(parseElt(new InputSource(new FileReader(file))));
    }

    /**
     * 从字符串构造
     *
     * @param str
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public SimpleXMLElement(CharSequence str) throws ParserConfigurationException, SAXException, IOException {
        this(parseElt(new InputSource(new StringReader(str.toString()))));
    }

    /*xml文档输出区*/

    /**
     * 获取一个格式较简单的标签结构类似下例
     * <Tag1> text
     * <Tag2/>
     * </Tag1>
     *
     * @return
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Each held element is rendered from depth 0, so every top-level element after the first
        // starts on a new line.
        for (Element elt : elts) {
            append(sb, elt, 0);
        }
        return sb.toString();
    }

    /**
     * 获取一个类似xml文档的字符串
     *
     * @return
     */
    public String toXML() {
        StringBuffer sb = new StringBuffer();
        // The declaration is written only when exactly one element is held and that element has no
        // parent node.
        if (isSingleton() && elts.get(0).getParentNode() == null) {
            sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        }
        for (Element elt : elts) {
            // Depth -1 turns off the line breaks and indentation in append, giving compact output.
            append(sb, elt, -1);
        }
        return sb.toString();
    }

    /**
     * A null value is written as the text "null". Characters from 0x80 upward become numeric
     * references, for example 'é' (233) becomes "&#233;", so the output is pure ASCII and matches
     * the ISO-8859-1 declaration.
     */
    static String escapeXML(String s) {
        if (s == null)
            return "null";

        int length = s.length();
        StringBuffer sb = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            // For example "a<b" becomes "a&lt;b" and "x&y" becomes "x&amp;y".
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                case '\"':
                    sb.append("&quot;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                default:
                    if (c < 0x80) {
                        sb.append(c);
                    } else {
                        sb.append("&#").append((int) c).append(";");
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Only the five named entities are replaced; numeric references such as "&#233;" are left
     * unchanged.
     */
    public static String unescape(String s) {
        // For example "&lt;b&gt;" becomes "<b>" and "&quot;hi&quot;" becomes "\"hi\"".
        s = s.replaceAll("&quot;", "\"");
        s = s.replaceAll("&apos;", "'");
        s = s.replaceAll("&amp;", "&");
        s = s.replaceAll("&lt;", "<");
        s = s.replaceAll("&gt;", ">");
        return s;
    }
	
	private void append(StringBuffer sb, Node nd, int depth) {
		switch (nd.getNodeType()) {
		// Comments return early without the indentation that elements get, so they stay on the
		// current line.
		case Node.COMMENT_NODE:
            sb.append("<!-- ").append(escapeXML(nd.getNodeValue()));
			sb.append(" -->");
			return;
		// CDATA content is written as escaped text, not as a CDATA section, and both kinds of text
		// are trimmed so indentation whitespace from the source does not pile up.
		case Node.CDATA_SECTION_NODE:
		case Node.TEXT_NODE:
            String t = escapeXML(nd.getNodeValue());
			sb.append(t.trim());
			break;
		default: {
			// A line break plus two spaces per level goes before each element except the very
			// first one in the buffer; a negative depth skips this entirely. For example toString
			// of <a><b/>x</a> yields "<a>", then a newline, two spaces and "<b/>", then "x</a>".
			if (sb.length() > 0 && depth >= 0) {
				sb.append("\n");
				for (int i = 0; i < depth; i++) {
					sb.append("  ");
				}
			}
			NamedNodeMap nnm = nd.getAttributes();
			NodeList childs = nd.getChildNodes();
			int length = childs.getLength();
			sb.append("<");
			sb.append(nd.getNodeName());
			if (nnm != null) {
				for (int i = 0; i < nnm.getLength(); i++) {
					Attr attr = (Attr) nnm.item(i);
					sb.append(" ");
					sb.append(attr.getName());
					sb.append("=\"");
					sb.append(escapeXML(attr.getValue()));
					sb.append("\"");
				}
			}
			// An element with no child nodes at all is written in self-closing form; a single
			// whitespace text child is enough to stop this.
			if (length == 0) {
				sb.append("/>");
				return;
			}
			// A negative depth is passed down unchanged so compact output stays compact at every
			// level.
			int newDepth = (depth) < 0 ? depth : 1 + depth;
			sb.append(">");
			for (int i = 0; i < length; i++) {
				append(sb, childs.item(i), newDepth);
			}

			sb.append("</");
			sb.append(nd.getNodeName());
			sb.append(">");
			return;
		}
		}
	}

    /**
     * Writes the break and indentation before every node, text included, and puts the closing tag
     * on its own indented line; its children are written through append, not through this method.
     */
    protected void appendOLD(StringBuffer sb, Node nd, int depth) {

        if (sb.length() > 0 && depth >= 0) {
            sb.append("\n");
            for (int i = 0; i < depth; i++)
                sb.append("  ");
        }
        switch (nd.getNodeType()) {
            case Node.COMMENT_NODE:
                sb.append("<!-- ").append(escapeXML(nd.getNodeValue()));
                sb.append(" -->");
                break;
            case Node.TEXT_NODE:
                sb.append(escapeXML(nd.getNodeValue()));
                break;
            default: {
                NamedNodeMap nnm = nd.getAttributes();
                NodeList childs = nd.getChildNodes();
                int length = childs.getLength();
                sb.append("<");
                sb.append(nd.getNodeName());
                if (nnm != null) {
                    for (int i = 0; i < nnm.getLength(); i++) {
                        Attr attr = (Attr) nnm.item(i);
                        sb.append(" ");
                        sb.append(attr.getName());
                        sb.append("=\"");
                        sb.append(escapeXML(attr.getValue()));
                        sb.append("\"");
                    }
                }
                if (length == 0) {
                    sb.append("/>");
                    return;
                }
                int newDepth = (depth) < 0 ? depth : 1 + depth;
                sb.append(">");
                for (int i = 0; i < length; i++) {
                    append(sb, childs.item(i), newDepth);
                }
                if (newDepth >= 0)
                    sb.append("\n");
                for (int i = 0; i < depth; i++)
                    sb.append("  ");
                sb.append("</");
                sb.append(nd.getNodeName());
                sb.append(">");
            }
        }
    }

    /*元素操作区-inner*/
    public String getText() {
        // getTextContent joins the text of all descendants, so for <a>x<b>y</b></a> the result is
        // "xy"; a wrapper without exactly one element gives "".
        return isSingleton() ? unescape(getSingleton().getTextContent()) : "";
    }

	/**
	 * Returns a attribute value.
	 */
	public String attr(String attr) {
        // A missing attribute comes back from getAttribute as an empty string, the same as when
        // the wrapper does not hold exactly one element.
        return isSingleton() ? unescape(getSingleton().getAttribute(attr)) : "";
	}

    /**
     * Returns, for each element, the descendant at the given index that has the 'tagname' tag name (recurses as necessary).
     */
    public SimpleXMLElement find(String tag, int index) {
        List<Element> l = new ArrayList<Element>();
        for (Element e : elts) {
            // getElementsByTagName searches all descendants in document order but not the element
            // itself; item returns null for an index outside the list, so such an element simply
            // adds nothing.
            NodeList nl = e.getElementsByTagName(tag);
            if (nl.item(index) != null) {
                l.add((Element) nl.item(index));
            }
        }
        return new SimpleXMLElement(l);
    }

    /**
     * Returns all descendants that have the 'tagname' tag name (recurses as necessary)
     */
    public SimpleXMLElement find(String tag) {
        List<Element> l = new ArrayList<Element>();
        for (Element e : elts) {
            NodeList nl = e.getElementsByTagName(tag);
            int length = nl.getLength();
            for (int i = 0; i < length; i++) {
                l.add((Element) nl.item(i));
            }
        }
        return new SimpleXMLElement(l);
    }

    /**
     * Returns direct descendants with a specified index that have the 'tagname' tag name.
     */
    public SimpleXMLElement get(String tag, int index) {
        List<Element> l = new ArrayList<Element>();
        for (Element elt : elts) {
            NodeList nl = elt.getChildNodes();
            // The counter restarts for each held element, so for index 1 every element contributes
            // its own second direct child with that tag, if it has one.
            int j = index;
            int length = nl.getLength();
            for (int i = 0; i < length; i++) {
                Node nd = nl.item(i);
                if (nd.getNodeType() == Node.ELEMENT_NODE && tag.equals(nd.getNodeName())) {
                    if (j-- == 0) {
                        l.add((Element) nd);
                        break;
                    }
                }
            }
        }
        return new SimpleXMLElement(l);
    }

    /**
     * Get the children with the tag name and an optional array index.
     *
     * @param tag
     * @return
     */
    public SimpleXMLElement get(String tag) {
        // Returning this keeps chains on an empty selection cheap and still empty.
        if (isEmpty())
            return this;
        // The bracket form must be the whole string, such as "item[2]"; it takes the direct "item"
        // children of all held elements together and picks the third of that combined list, which
        // throws if there are too few. A digit run too large for an int makes Integer.valueOf
        // throw NumberFormatException.
        if (tag.matches("^[a-zA-Z_0-9]+\\[\\d+\\]"))
        {
            int i = tag.indexOf('[');
            int idx = Integer.valueOf(tag.substring(i + 1, tag.length() - 1));
            return get(tag.substring(0, i)).get(idx);
        }
        // Arrow paths are tried before slash paths, and whitespace around each arrow is dropped,
        // so "a -> b/c" first splits into "a" and "b/c", and the second part is then split at the
        // slash.
        if (tag.contains("->"))
        {
            String[] split = tag.split("\\s*->\\s*");
            SimpleXMLElement t = this;
            for (String tag2 : split)
            {
                t = t.get(tag2);
            }
            return t;
        }
        // Each part goes back through this method, so "a/b[1]" fails the bracket test as a whole
        // but resolves its "b[1]" part through it.
        if (tag.contains("/"))
        {
            String[] split = tag.split("/");
            SimpleXMLElement t = this;
            for (String tag2 : split)
            {
                t = t.get(tag2);
            }
            return t;
        }
        List<Element> l = new ArrayList<Element>();
        for (Element elt : elts) {
            NodeList nl = elt.getChildNodes();
            int length = nl.getLength();
            for (int i = 0; i < length; i++) {
                Node nd = nl.item(i);
                if (nd.getNodeType() == Node.ELEMENT_NODE && tag.equals(nd.getNodeName())) {
                    l.add((Element) nd);
                }
            }
        }
        return new SimpleXMLElement(l);
    }

    /**
     * Returns the parent element.
     *
     * @return
     */
    public SimpleXMLElement up() {
        List<Element> l = new ArrayList<Element>();
        for (Element elt : elts) {
            Node nd = elt.getParentNode();
            // Non-element ancestors are skipped; the root element's parent is the Document node,
            // so the root contributes nothing and a walk upward ends in an empty wrapper.
            while (nd != null && nd.getNodeType() != Node.ELEMENT_NODE)
                nd = nd.getParentNode();
            if (nd != null) {
                l.add((Element) nd);
            }
        }
        return new SimpleXMLElement(l);
    }

    /**
     * Returns the next sibling elements.
     *
     * @return
     */
    public SimpleXMLElement nextSibling() {
        List<Element> l = new ArrayList<Element>();
        for (Element elt : elts) {
            Node nd = elt.getNextSibling();
            // Text, whitespace and comment nodes between elements are skipped, so the next element
            // sibling is found even in indented documents.
            while (nd != null && nd.getNodeType() != Node.ELEMENT_NODE)
                nd = nd.getNextSibling();
            if (nd != null) {
                l.add((Element) nd);
            }
        }
        return new SimpleXMLElement(l);
    }

    /**
     * Created lazily on the first xpath call and then reused by later calls on the same wrapper; a
     * new XPath object is still made for each call.
     */
    private XPathFactory xpathFactory = null;

    /**
     * Returns the elements matching a xpath query.
     *
     * @param xpath
     * @return
     */
    public SimpleXMLElement xpath(String xpath) {
        List<Element> l = new ArrayList<Element>();
        // The lock covers only the factory creation, so concurrent first calls create one factory
        // per wrapper.
        synchronized (this) {
            if (xpathFactory == null) {
                xpathFactory = XPathFactory.newInstance();
            }
        }
        XPath xpa = xpathFactory.newXPath();
        try {
            XPathExpression compiled = xpa.compile(xpath);
            for (Element elt : elts) {
                // The expression is evaluated relative to each held element in turn, so a relative
                // path such as "b/c" starts from each element.
                NodeList nl = (NodeList) compiled.evaluate(elt, XPathConstants.NODESET);
                int len = nl.getLength();
                for (int i = 0; i < len; i++) {
                    Object o = nl.item(i);
                    // Matched attributes and text nodes are dropped; only elements go into the
                    // result.
                    if (o instanceof Element) {
                        l.add((Element) o);
                    }
                }
            }
        } catch (XPathExpressionException e) {
            // An invalid expression is printed rather than thrown, and whatever elements were
            // gathered before it, possibly none, are returned.
            e.printStackTrace();
        }

        return new SimpleXMLElement(l);
    }

    /**
     * Returns the attributes of the singleton
     *
     * @return
     */
    public Map<String, String> attributes() {
        Map<String, String> res = new HashMap<String, String>();
        NamedNodeMap attributes = getSingleton().getAttributes();
        int length = attributes.getLength();
        for (int i = 0; i < length; i++) {
            Attr attr = (Attr) attributes.item(i);
            // Values are stored as getValue returns them, without the unescape step that attr
            // applies, and keys are the attribute names as written, prefix included.
            res.put(attr.getName(), attr.getValue());
        }
        return res;
    }

    /**
     * Gets the name of the single element.
     *
     * @return
     */
    public String getName() {
        return getSingleton().getNodeName();
    }

    /**
     * Returns the child elements of the current elements.
     *
     * @return
     */
    public SimpleXMLElement children() {
        List<Element> l = new ArrayList<Element>();
        for (Element elt : elts) {
            // Only element children are kept, in document order, with the children of all held
            // elements concatenated.
            NodeList nl = elt.getChildNodes();
            int length = nl.getLength();
            for (int i = 0; i < length; i++) {
                Node nd = nl.item(i);
                if (nd.getNodeType() == Node.ELEMENT_NODE) {
                    l.add((Element) nd);
                }
            }
        }
        return new SimpleXMLElement(l);
    }

    /**
     * Get the n'th child.
     *
     * @param no child number, 0 for the first
     * @return
     */
    public SimpleXMLElement child(int no) {
        List<Element> l = new ArrayList<Element>();
        for (Element elt : elts) {
            NodeList nl = elt.getChildNodes();
            int length = nl.getLength();
            // The count restarts for each held element and counts elements only, so text between
            // them does not shift the numbering; a negative number never reaches zero and adds
            // nothing.
            int cpt = no;
            for (int i = 0; i < length; i++) {
                Node nd = nl.item(i);
                if (nd.getNodeType() == Node.ELEMENT_NODE) {
                    if (cpt-- == 0) {
                        l.add((Element) nd);
                        break;
                    }
                }
            }
        }
        return new SimpleXMLElement(l);
    }

}
