/*
 * Turns a chat text plus either an avatar link or a sender tail into a marked xml string, and
 * reads such strings back into a RichTextUserInfo. The build overloads all lead to write, which
 * assembles a DOM tree (msg holding txt, an optional avatar and an optional tail with item and
 * actmedal children) and serializes it behind MARK. The parse overloads and the is… checks strip
 * MARK and go through parseXml. A string counts as marked only when it starts with MARK and the
 * rest parses, so anything else, a failed build included, is handled as plain text.
 */
package com.yy.mobile.richtext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

/**
 * Chat messages of live rooms that carry the sender's details: "\u2029" followed by an xml
 * document holding the text, the avatar and a tail (noble level, medals, knight level, flags).
 * Plain text is a message without details.
 */
public class MobileLiveMessageBuilder {
    /**
     * Separates marked messages from plain text: it is checked with startsWith and cut off by its
     * length before the xml is parsed.
     */
    public static final String MARK = "\u2029";

    /** The sender's details that go into the tail. */
    public static class TailInfo {
        public int nobleLevel;
        public String uid;
        public String fansLevel;
        public String medal;
        public int knightLevel;
        public String reportId;
        public String actMedalLevel;
        public String actMedalUrl;
        public boolean isCBA;
        /**
         * Never null after the constructor, which swaps a null map for an empty one; each entry
         * becomes one item element.
         */
        public Map<String, String> tailMap;
        /**
         * Not set by the constructor, so it stays null unless assigned afterwards; null means no
         * actmedal elements are written.
         */
        public Map<String, List<Map<String, String>>> actMedalMap;

        public TailInfo(int nobleLevel, String uid, String fansLevel, String medal, int knightLevel, String reportId,
                        String actMedalLevel, String actMedalUrl, boolean isCBA, Map<String, String> tailMap) {
            this.nobleLevel = nobleLevel;
            this.uid = uid;
            this.fansLevel = fansLevel;
            this.medal = medal;
            this.knightLevel = knightLevel;
            this.reportId = reportId;
            this.actMedalLevel = actMedalLevel;
            this.actMedalUrl = actMedalUrl;
            this.isCBA = isCBA;
            this.tailMap = tailMap != null ? tailMap : new HashMap<String, String>();
        }
    }

    /** The same details as the screen-capture chat names them. */
    public static class MessageParams extends TailInfo {
        /**
         * Passes sid on as the uid and guardLevel as the knight level, with an empty tail map.
         */
        public MessageParams(int nobleLevel, String sid, String fansLevel, String medal, int guardLevel, String reportId,
                             String actMedalLevel, String actMedalUrl, boolean isCBA) {
            super(nobleLevel, sid, fansLevel, medal, guardLevel, reportId, actMedalLevel, actMedalUrl, isCBA, null);
        }
    }

    /**
     * Writes the text and avatar but no tail, so the result carries no sender details.
     */
    public static String build(String text, String avatarUrl) {
        return write(text, avatarUrl, null);
    }

    public static String buildLiveVideoMessage(String text, String avatarUrl) {
        return build(text, avatarUrl);
    }

    /**
     * Writes the text and tail but no avatar; write is reached only through these two overloads,
     * so a built message never holds both.
     */
    public static String build(String text, TailInfo tail) {
        return write(text, null, tail);
    }

    public static String buildMessage(String text, MessageParams params) {
        return build(text, params);
    }

    /**
     * Builds the tree and serializes it; for example build("hi", "a.png") gives MARK followed by
     * <msg><txt>hi</txt><avatar>a.png</avatar></msg>. Any exception makes it return the text
     * unchanged and without MARK, so readers then take it as plain text.
     */
    private static String write(String text, String avatarUrl, TailInfo tail) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element msg = doc.createElement("msg");
            doc.appendChild(msg);
            Element txt = doc.createElement("txt");
            // A null text is written as an empty txt element, so parse still finds the element.
            txt.setTextContent(text != null ? text : "");
            msg.appendChild(txt);
            if (avatarUrl != null && avatarUrl.length() > 0) {
                Element avatar = doc.createElement("avatar");
                avatar.setTextContent(avatarUrl);
                msg.appendChild(avatar);
            }
            if (tail != null) {
                Element t = doc.createElement("tail");
                // noble, knight and cba are written even at their defaults, while the string
                // fields are left out when null or empty; on parse a missing attribute reads as an
                // empty string and becomes 0 or false.
                t.setAttribute("noble", String.valueOf(tail.nobleLevel));
                setIfPresent(t, "uid", tail.uid);
                setIfPresent(t, "fans", tail.fansLevel);
                setIfPresent(t, "medal", tail.medal);
                t.setAttribute("knight", String.valueOf(tail.knightLevel));
                setIfPresent(t, "report", tail.reportId);
                setIfPresent(t, "actLevel", tail.actMedalLevel);
                setIfPresent(t, "actUrl", tail.actMedalUrl);
                t.setAttribute("cba", tail.isCBA ? "1" : "0");
                for (Map.Entry<String, String> e : tail.tailMap.entrySet()) {
                    Element item = doc.createElement("item");
                    item.setAttribute("k", e.getKey());
                    item.setAttribute("v", e.getValue());
                    t.appendChild(item);
                }
                if (tail.actMedalMap != null) {
                    for (Map.Entry<String, List<Map<String, String>>> e : tail.actMedalMap.entrySet()) {
                        for (Map<String, String> fields : e.getValue()) {
                            // One actmedal element is written per map in each list, tagged with
                            // its group key as name; the fields are copied after that, so a field
                            // called name replaces the key.
                            Element medal = doc.createElement("actmedal");
                            medal.setAttribute("name", e.getKey());
                            for (Map.Entry<String, String> f : fields.entrySet()) {
                                medal.setAttribute(f.getKey(), f.getValue());
                            }
                            t.appendChild(medal);
                        }
                    }
                }
                msg.appendChild(t);
            }
            StringWriter out = new StringWriter();
            javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Leaves out the xml declaration, so the output is just MARK plus the msg element.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
            return MARK + out.toString();
        } catch (Exception e) {
            return text;
        }
    }

    private static void setIfPresent(Element e, String name, String value) {
        if (value != null && value.length() > 0) {
            e.setAttribute(name, value);
        }
    }

    /**
     * The xml of a message without its mark, or null when it is not one.
     */
    public static Document parseXml(String xml) {
        try {
            // Input containing a DOCTYPE declaration is turned away and counts as not xml; a null
            // argument throws inside the try and also yields null.
            if (xml.contains("<!DOCTYPE")) {
                return null;
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isXmlMessage(String message) {
        // Both tests are needed: MARK followed by "hello" starts with MARK but does not parse, so
        // it is false here and parse returns it whole as text.
        return message != null && message.startsWith(MARK) && parseXml(message.substring(MARK.length())) != null;
    }

    /**
     * This and the next three methods give the same answer as isXmlMessage.
     */
    public static boolean containsUserInfo(String message) {
        return isXmlMessage(message);
    }

    public static boolean isRichMessage(String message) {
        return isXmlMessage(message);
    }

    public static boolean hasRichText(String message) {
        return isXmlMessage(message);
    }

    public static boolean isLiveMessage(String message) {
        return isXmlMessage(message);
    }

    /**
     * The text and the sender's details of a message; plain text comes back as the text alone.
     */
    public static RichTextUserInfo parse(String message) {
        RichTextUserInfo info = new RichTextUserInfo();
        // Same MARK-and-parse test as isXmlMessage; when it fails, the message, or "" for null,
        // becomes the text and every other field keeps its default.
        Document doc = message != null && message.startsWith(MARK) ? parseXml(message.substring(MARK.length())) : null;
        if (doc == null) {
            info.text = message != null ? message : "";
            return info;
        }
        // Only the first txt, avatar and tail elements are read; getElementsByTagName searches the
        // whole tree, so their nesting depth does not matter.
        info.text = firstText(doc, "txt");
        info.avatarUrl = firstText(doc, "avatar");
        NodeList tails = doc.getElementsByTagName("tail");
        if (tails.getLength() > 0) {
            Element tail = (Element) tails.item(0);
            // toInt turns a missing or non-numeric attribute into 0; for example fans="12" gives
            // trueLoveLevel 12, while fans="vip" gives 0.
            info.nobleLevel = toInt(tail.getAttribute("noble"));
            info.trueloveMedal = tail.getAttribute("medal");
            info.trueLoveLevel = toInt(tail.getAttribute("fans"));
            info.knightLevel = toInt(tail.getAttribute("knight"));
            info.isCBA = "1".equals(tail.getAttribute("cba"));
            // the act medal, which the chat readers take as ActMedalInfo(nobleBadge, knightBadge)
            info.nobleBadge = tail.getAttribute("actLevel");
            info.knightBadge = tail.getAttribute("actUrl");
            NodeList items = tail.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                // Of the tail map only comboTaskLevel is read back; when several items carry it,
                // the last one wins.
                if ("comboTaskLevel".equals(item.getAttribute("k"))) {
                    info.comboTaskLevel = toInt(item.getAttribute("v"));
                }
            }
            NodeList medals = tail.getElementsByTagName("actmedal");
            // commonMedals is assigned only when at least one actmedal exists; each map holds all
            // of that element's attributes, including the name key that write set.
            if (medals.getLength() > 0) {
                info.commonMedals = new ArrayList<Map<String, String>>();
                for (int i = 0; i < medals.getLength(); i++) {
                    Element medal = (Element) medals.item(i);
                    Map<String, String> fields = new HashMap<String, String>();
                    for (int a = 0; a < medal.getAttributes().getLength(); a++) {
                        fields.put(medal.getAttributes().item(a).getNodeName(), medal.getAttributes().item(a).getNodeValue());
                    }
                    info.commonMedals.add(fields);
                }
            }
        }
        return info;
    }

    /**
     * This and the next three methods all return what parse returns.
     */
    public static RichTextUserInfo parseUserInfo(String message) {
        return parse(message);
    }

    public static RichTextUserInfo parseRichMessage(String message) {
        return parse(message);
    }

    public static RichTextUserInfo parseRichText(String message) {
        return parse(message);
    }

    public static RichTextUserInfo parseLiveMessage(String message) {
        return parse(message);
    }

    private static String firstText(Document doc, String tag) {
        // An absent tag yields "" rather than null.
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }

    /**
     * Any string Integer.parseInt rejects, null and "" included, becomes 0 instead of an
     * exception.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
