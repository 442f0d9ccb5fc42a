// Stand-in for the framework's _EOFileXMLProvider: answers specifications from the rule file rules.xml on the class path.
package com.brimemex.eogeneration;

import com.brimemex.foundation.NSDictionary;
import com.brimemex.foundation.NSMutableArray;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;

public class _EOFileXMLProvider {
	private final NodeList rules;

	public _EOFileXMLProvider() {
		try (InputStream stream = _EOFileXMLProvider.class.getResourceAsStream("/rules.xml")) {
			rules = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getElementsByTagName("rule");
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read rules.xml", e);
		}
	}

	/** The first rule whose attributes all equal the specification's values answers: its value elements as an NSArray, else its first element. */
	public Object answer(NSDictionary specification) {
		for (int i = 0; i < rules.getLength(); i++) {
			Element rule = (Element)rules.item(i);
			NamedNodeMap attributes = rule.getAttributes();
			boolean matches = specification != null;
			for (int j = 0; matches && j < attributes.getLength(); j++)
				matches = attributes.item(j).getNodeValue().equals(specification.objectForKey(attributes.item(j).getNodeName()));
			if (matches) {
				NodeList values = rule.getElementsByTagName("value");
				NSMutableArray array = new NSMutableArray();
				for (int j = 0; j < values.getLength(); j++)
					array.addObject(values.item(j).getTextContent());
				if (array.count() > 0)
					return array;
				for (Node child = rule.getFirstChild(); child != null; child = child.getNextSibling())
					if (child instanceof Element)
						return child;
				return null;
			}
		}
		return null;
	}
}
