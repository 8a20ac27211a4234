/*
 * One channel admin entry, holding role, previous role, uid, gender and name. equals and hashCode
 * use only uid, so two entries with different roles or names still count as the same admin in a
 * set or a map.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class AdminInfo implements Serializable {

    public static final int MAN = 1;
    public static final int WOMAN = 0;


    /**
     * 权限
     */
    public int role = 0;

    /**
     * 删除前的权限
     */
    public int preRole = 0;

    public long uid;
    /**
     * 性别 1:男  0:女
     */
    public int gender = -1;

    public String userName = "";

    public boolean updateRoleNameAndGender = false;
    /**
     * 是否新改变
     */
    public boolean isChange = false;

    public AdminInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isMan(){
        // For example, gender 0 gives false, while 1 and the default -1 both give true.
        return gender == MAN || gender == -1;
    }

    @Override
    public int hashCode() {
        // Same basis as equals, so equal entries share a hash.
        return Long.valueOf(uid).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because of the exact class check, an instance of a subclass is never equal to an
        // AdminInfo.
        if (getClass() != obj.getClass())
            return false;
        AdminInfo other = (AdminInfo) obj;
        if (uid != other.uid)
            return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[")
                .append("role = ").append(role).append("; ")
                .append("preRole = ").append(preRole).append("; ")
                .append("gender = ").append(gender).append("; ")
                .append("userName = ").append(userName).append("; ")
                .append("isChange = ").append(isChange).append("; ")
                .append("updateRoleNameAndGender = ").append(updateRoleNameAndGender).append("; ")
                .append("uid = ").append(uid)
                .append(" ]");

        return sb.toString();
    }

}
