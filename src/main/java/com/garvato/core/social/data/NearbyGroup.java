/*
 * Plain holder of three LiveItemInfo cards as public fields.
 */
package com.garvato.core.social.data;

public class NearbyGroup {
    public LiveItemInfo firstCard;
    public LiveItemInfo secondCard;
    public LiveItemInfo thirdCard;
}
