package com.garvato.core.mobilelive;

/**
 * Thrown by the audience core when its audience data is missing or cannot be read.
 */
public class AudienceException extends Exception {
    public AudienceException(String message) {
        super(message);
    }

    public AudienceException(Throwable cause) {
        super(cause);
    }
}
