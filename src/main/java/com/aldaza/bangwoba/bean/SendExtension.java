/*
 * Smack extension element that writes the stored resource name as a sendby element when the stanza
 * is serialized.
 */
package com.aldaza.bangwoba.bean;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class SendExtension implements ExtensionElement {
    private static final String NAMESPACE = "jabber:client";
    private static final String ELEMENT = "sendby";

    private String resourceName;

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Ignores its argument and builds the element from the literal "sendby", which equals ELEMENT;
     * no namespace attribute is written.
     */
    @Override
    public CharSequence toXML(String s) {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.element("sendby",resourceName);
        return xml;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }
}
