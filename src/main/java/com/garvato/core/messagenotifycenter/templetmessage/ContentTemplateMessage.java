/*
 * Turns one notify-center record into a display model: init copies the record's ids, status, time,
 * merge flag, merge text and title and creates the two empty image lists, then xmlParseMessage
 * reads the record's XML body. Single text values come from an attribute on the first matching tag
 * under a required parent element, and most are URL-decoded as UTF-8. Image URLs are gathered from
 * child-element text into the lists. An exception during parsing is logged and stops further
 * parsing, and fields already set are kept.
 */
package com.garvato.core.messagenotifycenter.templetmessage;

import com.dodola.rocoo.Hack;
import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContentTemplateMessage extends BaseTemplateMessage {

    public long messageId;//消息中心数据库id
    public long classifyId;//直播消息分类id
    public int templateId;//消息显示模板id
    public int messageStatus;//消息处理状态id
    public long messageTime;//消息产生的时间，时间戳
    public int isMerger;     //表示该消息是否已被合并过
    public String mergerText;//通知合并的文字
    public String messageTitle;//通知标题
    public String messageContent;//通知内容
    public String messageSubContent;//通知内容，以及引用的通知内容
    /**
     * Both lists are created empty by init before parsing runs, so parsing can append to them
     * without a null check.
     */
    public ArrayList<String> subContentImages;//引用消息的图片
    public ArrayList<String> messageImages;//单图地址
    public String messageAction;//消息对应的跳转
    public String messageDetailAction;//显示详情的地址
    public String iconAction;//小图标跳转地址
    public String iconUrl;//小图标图片地址
    public String iconUid;//小图标yyid
    public String title; // 标题

    /**
     * Relies on the base constructor to run init and then xmlParseMessage; a null info leaves
     * every field at its default and both lists null.
     */
    public ContentTemplateMessage(MessageNotifyCenterInfo messageCenterInfo) {
        super(messageCenterInfo);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void init(MessageNotifyCenterInfo info) {
        messageId = info.messageId;
        classifyId = info.classifyId;
        templateId = info.templateId;
        messageStatus = info.messageStatus;
        messageTime = info.messageTime;
        isMerger = info.ismerger;
        mergerText = info.mergertext;
        title = info.title;
        messageImages = new ArrayList<String>();
        subContentImages = new ArrayList<String>();
    }

    /**
     * Returns without changes if the text is not recognised as XML message markup, and any field
     * that is absent or empty in the XML keeps its value from init, or null.
     */
    @Override
    public void xmlParseMessage(String message) {
        if(!MobileLiveMessageBuilder.isXmlMessage(message))
            return;

        try {
            // Removes the first U+2029 paragraph separator, if there is one, before parsing; the
            // regex escape in the pattern matches that character.
            Document document = MobileLiveMessageBuilder.parseXml(message.replaceFirst("\\u2029", ""));
            if (document == null)
                return;
            Element element = document.getDocumentElement();
            if (element == null)
                return;

            // Reads the data attribute of the first messageTitle element whose direct parent is
            // named message, then URL-decodes it, so for example "a%20b" or "a+b" becomes "a b".
            String textValue = findAttribute(element, "messageTitle", "data", "message");
            if(!EmptyUtils.empty(textValue))
                messageTitle = URLDecoder.decode(textValue, "utf-8");

            textValue = findAttribute(element, "messageContent", "data", "message");
            if(!EmptyUtils.empty(textValue))
                messageContent = URLDecoder.decode(textValue, "utf-8");

            textValue = findAttribute(element, "messageSubContent", "data", "message");
            if(!EmptyUtils.empty(textValue))
                messageSubContent = URLDecoder.decode(textValue, "utf-8");

            // Sub-content image URLs come from the text of url child elements of img tags under
            // messageSubContent, not from attributes, and are appended without URL decoding.
            List<String> resultImg = findAttributes(element, "img", "url", "messageSubContent");
            if (!EmptyUtils.empty(resultImg)) {
                subContentImages.addAll(resultImg);
            }

            // Both action strings are stored as found, without URL decoding, and are set to null
            // when the element or its data attribute is missing.
            messageAction = findAttribute(element, "messageAction", "data", "message");
            messageDetailAction = findAttribute(element, "messageDetailAction", "data", "message");

            List<String> result = findAttributes(element, "messageImage", "url", "message");
            if(!EmptyUtils.empty(result))
            {
                messageImages.addAll(result);
            }

            // The three icon fields read different attributes (url, action, uid) from the same
            // first messageIcon element under message.
            textValue = findAttribute(element, "messageIcon", "url", "message");
            if(!EmptyUtils.empty(textValue))
                iconUrl = URLDecoder.decode(textValue, "utf-8");

            textValue = findAttribute(element, "messageIcon", "action", "message");
            if(!EmptyUtils.empty(textValue))
                iconAction = URLDecoder.decode(textValue, "utf-8");

            textValue = findAttribute(element, "messageIcon", "uid", "message");
            if(!EmptyUtils.empty(textValue))
                iconUid = URLDecoder.decode(textValue, "utf-8");
        } catch (Throwable e) {
            MLogger.error(this, "[MessageNotifyCenter].[xmlParseMessage] MSG=" + message + ",Error=" + e);
        }
    }

    /**
     * 查找某一层标签的属性
     */
    public String findAttribute(Element element,String tagName,String atribute,String parentName){
        // getElementsByTagName searches every descendant in document order, so the parent-name
        // check limits matches to direct children of parentName, and the first match that has the
        // attribute wins.
        NodeList list=element.getElementsByTagName(tagName);
        if (list!=null) {
            for (int i = 0; i < list.getLength(); i++) {
                Node node=list.item(i);
                if (node!=null && node.getParentNode()!=null && (parentName.equals(node.getParentNode().getNodeName()))) {
                    Node subNode=node.getAttributes().getNamedItem(atribute);
                    if(subNode != null){
                        return subNode.getNodeValue();
                    }
                }
            }
        }
        // Null means no qualifying element had the attribute, and callers treat this like empty
        // text.
        return null;
    }

    /**
     * 查找某一层标签下指定名称子节点的文本
     */
    public List<String> findAttributes(Element element, String tagName, String atribute, String parentName) {
        // Unlike findAttribute, this collects every match: for each tagName element under
        // parentName, each direct child named atribute adds the value of its first child node, so
        // <img><url>a</url><url>b</url></img> gives [a, b].
        NodeList list = element.getElementsByTagName(tagName);
        List<String> result=new ArrayList<String>();
        if (list!=null) {
            for (int i = 0; i < list.getLength(); i++) {
                Node node=list.item(i);

                // Node type 1 is Node.ELEMENT_NODE, which skips text, comment and other
                // non-element nodes in the tag list.
                if (node!=null
                        && node.getNodeType() == 1
                        && node.getParentNode()!=null
                        && (parentName.equals(node.getParentNode().getNodeName()))) {
                    NodeList subNodes = node.getChildNodes();
                    if (subNodes != null) {
                        for (int j = 0; j < subNodes.getLength(); j++) {
                            Node subNode = subNodes.item(j);
                            if (subNode != null && node.getNodeType() == 1) {
                                if (subNode.getNodeName() != null && subNode.getNodeName().equals(atribute)
                                        && subNode.getFirstChild() != null) {
                                    // Only the first child is read, so text that is split across
                                    // several nodes adds only its first piece.
                                    String value = subNode.getFirstChild().getNodeValue();
                                    result.add(value);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The result is never null and is empty when nothing matches.
        return result;
    }

    @Override
    public String toString() {
        // This log form leaves out the merge, icon and title fields.
        return "BaseTemplateMessage{" +
                " messageId = " + messageId +
                " classifyId = " + classifyId +
                " templateId =" + templateId +
                " messageStatus = " + messageStatus +
                " messageTime = " + messageTime +
                " messageTitle = " + messageTitle +
                " messageContent = " + messageContent +
                " messageSubContent = " + messageSubContent +
                " messageImage = " + messageImages +
                " messageSubContentImage = " + subContentImages +
                " messageAction = " + messageAction +
                " messageDetailAction = " + messageDetailAction +
                '}';
    }
}
