/*
 * Serializable holder for a title, an online value and a type code, which toString prints in one
 * line.
 */
package com.garvato.core.role;

import java.io.Serializable;

public class RoleHeader implements Serializable {
    public long onLine;
    public String title;
    public int type;

    @Override
    public String toString() {
        return "HeadInfo{ title = " + this.title + " onLine = " + this.onLine + " type = " + this.type + "}";
    }
}
