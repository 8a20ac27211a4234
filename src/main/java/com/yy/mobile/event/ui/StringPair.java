/*
 * Immutable pair of strings, set once in the constructor and only read afterwards; neither value
 * is checked for null.
 */
package com.yy.mobile.event.ui;

public class StringPair {
	 private String key;
     private String value;

     public StringPair(String key, String value) {
         this.key = key;
         this.value = value;
     }

     public String getKey() {
         return key;
     }

     public String getValue() {
         return value;
     }
}
