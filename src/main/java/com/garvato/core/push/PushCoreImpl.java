/*
 * Implements PushCore by passing each push Intent unchanged to IPushClient listeners, using the
 * base core's notifyClients with the callback name onHandlePush.
 */
package com.garvato.core.push;

import android.content.Intent;

import com.dodola.rocoo.Hack;
import com.garvato.core.AbstractBaseCore;

public class PushCoreImpl extends AbstractBaseCore implements PushCore {
    public PushCoreImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void handlePush(Intent intent) {
        this.notifyClients(IPushClient.class, "onHandlePush", new Object[]{intent});
    }
}
