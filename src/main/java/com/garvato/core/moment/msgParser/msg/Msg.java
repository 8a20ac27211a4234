package com.garvato.core.moment.msgParser.msg;

/**
 * 消息内容
 */
public interface Msg {


    /**
     * 类型
     * @return
     */
    String getType();

}
