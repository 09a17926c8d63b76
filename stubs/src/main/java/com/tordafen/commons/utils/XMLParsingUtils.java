// Stand-in for the maker's utility library: DOM lookups, handed on to the JDK.
package com.tordafen.commons.utils;

import org.w3c.dom.Element;

public final class XMLParsingUtils {

	private XMLParsingUtils() {
	}

	/** The first descendant element of that local name, in any namespace; null if none. */
	public static Element getElementByTagName(Element element, String localName) {
		return (Element) element.getElementsByTagNameNS("*", localName).item(0);
	}
}
