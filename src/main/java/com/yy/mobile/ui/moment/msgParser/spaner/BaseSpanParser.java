/*
 * Common superclass of the span parsers here; it holds no fields.
 */
package com.yy.mobile.ui.moment.msgParser.spaner;

import com.dodola.rocoo.Hack;

public class BaseSpanParser {
    public BaseSpanParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
