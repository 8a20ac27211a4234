package com.bratevik.login;

/**
 * The login state under the name the media statistics use; it is LoginCredentials'.
 */
public class LoginManager {
    public static LoginCredentials getInstance() {
        return LoginCredentials.getInstance();
    }
}
