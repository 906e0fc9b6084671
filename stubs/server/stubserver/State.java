package stubserver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** The stand-in's data: seed.xml as loaded, and what requests have added or changed since. */
public class State {

	/** The seed's root element; handlers read films, categories and texts from it. */
	public final Element seed;
	/** Texts of the Settings reply, by tag. */
	public final Map<String, String> settings = new LinkedHashMap<>();

	public State() {
		try (InputStream in = State.class.getResourceAsStream("seed.xml")) {
			seed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("seed.xml", e);
		}
		for (Element e : children(first(seed, "settings"))) {
			settings.put(e.getTagName(), e.getTextContent());
		}
	}

	public static Element first(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	public static List<Element> children(Element parent) {
		List<Element> out = new ArrayList<>();
		if (parent != null) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					out.add((Element) n);
				}
			}
		}
		return out;
	}
}
