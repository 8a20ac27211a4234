package com.garvato.core.noble.emotion;

/**
 * How often a noble of one level may send a chat emotion: the level and its wait in seconds.
 */
public class NobleSendFrequency {
    private String level;
    private String sec;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }
}
