/*
 * Holds six integer message type codes, 1 through 6, as public constants; the class has no other
 * behaviour.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;

/** * 定义IM 类型 */
public class ImTypeCodes {

    public final static int msgTypeOne = 1;
    public final static int msgTypeTwo = 2;
    public final static int msgTypeThree = 3;
    public final static int msgTypeFour = 4;
    public final static int msgTypeFive = 5;

    public final static int msgTypeSix = 6;

    public ImTypeCodes() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
