package com.yy.mobile.util;

/**
 * Password strength.
 */
public class PasswordUtil {

    /** Weak: empty, or made of one kind of character only (only digits, only letters or only symbols). */
    public static boolean isWeakPassword(String password) {
        if (password == null || password.length() == 0) {
            return true;
        }
        boolean digits = false;
        boolean letters = false;
        boolean others = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isDigit(c)) {
                digits = true;
            } else if (Character.isLetter(c)) {
                letters = true;
            } else {
                others = true;
            }
        }
        return (digits ? 1 : 0) + (letters ? 1 : 0) + (others ? 1 : 0) < 2;
    }
}
