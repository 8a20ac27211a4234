package com.yy.mobile.model;

/**
 * Something that happened, handed to a store's dispatch. Its type name is the class's full name.
 */
public interface Action {
    String getActionTypeName();
}
