/*
 * Adds the termType key, whose default value is the string "1".
 */
package com.garvato.core.ent.protos;

public interface TermTypeKeys extends ProtoHeaderBase {
    public static final String TERM_TYPE_KEY = "termType";

    public static final String TERM_TYPE_DEFAULT = "1";
}
