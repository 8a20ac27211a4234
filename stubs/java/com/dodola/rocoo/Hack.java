// Stand-in for the hotfix library's marker class com.dodola.rocoo.Hack (not served by any registry).
// The app's classes only name it (`Hack.class`) so that the hotfix tool can patch them; it does nothing.
package com.dodola.rocoo;

public final class Hack {

    private Hack() {
    }
}
