/*
 * Serializable base shared by every message class here, carrying one package-private text field.
 */
package com.garvato.core.moment.msgParser.msg;

import java.io.Serializable;

public class BaseMsg implements Serializable {
    String text;

    public BaseMsg() {
    }
}
