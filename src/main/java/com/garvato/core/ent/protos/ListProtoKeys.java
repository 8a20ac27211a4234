/*
 * Adds the desc, title, count and past string keys on top of the ProtoHeaderBase contract.
 */
package com.garvato.core.ent.protos;

public interface ListProtoKeys extends ProtoHeaderBase
{
    public static final String KEY_DESC = "desc";
    public static final String KEY_TITLE = "title";
    public static final String COUNT_KEY = "count";
    public static final String PAST_KEY = "past";
}
