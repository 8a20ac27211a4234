/*
 * Holds a single string constant naming the noble type.
 */
package com.garvato.core.gift;

public interface GiftNobleConstants {
    String nobleType = "noble";

}
