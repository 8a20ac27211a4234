package com.garvato.core.noble;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The own user's noble card and info (level, expiry, name ...) as a test found them: a served or received noble
 * card changes them through the noble core, and giveBack() sets them back for the tests that follow.
 */
public final class OwnNoble {
    private final EntIdentity.GrowupCard card = EntIdentity.currentCard;
    private final EntIdentity.MyInfo info = copy(EntIdentity.myInfo, new EntIdentity.MyInfo());

    public void giveBack() {
        EntIdentity.currentCard = card;
        copy(info, EntIdentity.myInfo);
    }

    private static EntIdentity.MyInfo copy(EntIdentity.MyInfo from, EntIdentity.MyInfo to) {
        for (Class<?> type = EntIdentity.MyInfo.class; type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        field.set(to, field.get(from));
                    } catch (IllegalAccessException unreadable) {
                        throw new IllegalStateException(unreadable);
                    }
                }
            }
        }
        return to;
    }
}
