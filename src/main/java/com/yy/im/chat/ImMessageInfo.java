/*
 * Base message model for chat message types, holding status, type, sender, text and a 64-bit local
 * id, with ordering left to compareWith.
 */
package com.yy.im.chat;

import com.dodola.rocoo.Hack;

public class ImMessageInfo<T extends ImMessageInfo> implements Comparable {

    public enum Status {
        RECV, //接收到的消息
        SENDED, //发送成功
        UNSEND, //未发送的消息
        SENDDING, //正在发送
        UNPASS, //请求对方
        PASSED; //已经接受

        Status() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public enum MessageType {
        FRIEND_CHAT,
        STRANGER_CHAT,
        HELLO_CHAT,
        GROUP_CHAT,      //群组聊天

        FRIEND_ADD, //好友添加消息
        GROUP_APPLY,
        GROUP_INVITE,   //群组邀请加入
        UNKNOW;

        MessageType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public Status status;
    public long localSeqId;     // 64位唯一 用来标示消息
    public long timeStamp;
    public String msgText;
    public boolean unread;
    public MessageType messageType;

    public long sendUid;

    public ImMessageInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The argument is cast to ImMessageInfo, so passing any other object throws
     * ClassCastException; the comparison itself is delegated to compareWith.
     */
    @Override
    public int compareTo(Object o) {
        return this.compareWith((T) o);
    }

    /**
     * Returns 0, so in this class all messages compare equal and a stable sort keeps their order;
     * a subclass must override it to get a real ordering.
     */
    public int compareWith(T t) {
        return 0;
    }
}
