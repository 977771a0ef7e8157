/*
 * A Smack extension that writes one GNCustField1 element with type="chat" and the escaped body as
 * its text. The element name and namespace are fixed constants returned by the two getters.
 */
package com.aldaza.bangwoba.bean;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 控制消息扩展：写成 <GNCustField1 type="chat">URL 编码的 JSON</GNCustField1>，与收到的控制消息同一格式。
 */
public class ExtensionXml implements ExtensionElement {
    private static final String NAMESPACE = "jabber:client";
    private static final String ELEMENT = "GNCustField1";

    /**
     * Must be set before toXML, which writes this value as the element's text.
     */
    private String gnCustField1Body;

    public void setGnCustField1Body(String gnCustField1Body) {
        this.gnCustField1Body = gnCustField1Body;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(ELEMENT).attribute("type", "chat").rightAngleBracket();
        // escape turns XML-special characters such as < and & into entities, so the body cannot
        // break the surrounding element.
        xml.escape(gnCustField1Body);
        xml.closeElement(ELEMENT);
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
