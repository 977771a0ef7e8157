/*
 * Drops every stanza that is neither a message nor a presence, so IQ stanzas never reach a
 * listener that uses this filter.
 */
package com.aldaza.bangwoba.callback;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 聊天连接只处理消息和出席状态
 */
public class XmppStanzaFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof Message || stanza instanceof Presence;
    }
}
