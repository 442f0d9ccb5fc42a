// Stand-in for the framework's EOXMLUnarchiver: builds objects from XML elements (class by className attribute or tag map).
package com.brimemex.eoapplication;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.HashMap;
import java.util.Map;

public class EOXMLUnarchiver {
	private static final Map<String, String> tagToClassName = new HashMap<String, String>();
	private final Element element;

	public EOXMLUnarchiver(Element element) {
		this.element = element;
	}

	public static void _useTagToClassNameMapTable(String[] tagNames, String[] classNames, String prefix) {
		for (int i = 0; i < tagNames.length; i++)
			tagToClassName.put(tagNames[i], prefix + classNames[i]);
	}

	public String decodeStringForKey(String key) {
		return element.hasAttribute(key) ? element.getAttribute(key) : null;
	}

	/** Builds the element's object; the child elements of a controller become its subcontrollers. */
	public Object decodeRootObject() {
		String className = decodeStringForKey("className");
		if (className == null)
			className = tagToClassName.get(element.getTagName());
		try {
			Class<?> objectClass = Class.forName(className);
			Object object;
			try {
				object = objectClass.getConstructor(EOXMLUnarchiver.class).newInstance(this);
			} catch (NoSuchMethodException e) {
				object = objectClass.getConstructor().newInstance();
			}
			if (object instanceof EOController)
				for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
					if (child instanceof Element)
						((EOController)object).addSubcontroller((EOController)new EOXMLUnarchiver((Element)child).decodeRootObject());
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(element.getTagName() + ": " + className, e);
		}
	}
}
