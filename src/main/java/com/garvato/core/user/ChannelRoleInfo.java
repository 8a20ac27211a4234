/*
 * Plain data holder that ties a user to a channel and its top channel with one of four roles. All
 * fields are public, and role starts as Normal.
 */
package com.garvato.core.user;

import com.dodola.rocoo.Hack;

public class ChannelRoleInfo {

    public static enum Role {
        Normal,
        White,
        Yellow,
        Purple,
        ;

        Role() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public long channelId;
    public long userId;
    public Role role = Role.Normal;
    public long topChannelId;

    public ChannelRoleInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
