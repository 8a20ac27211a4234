/*
 * Serializable bean for one chat emotion. It holds an id, a name, the shortcut text that chat
 * messages are matched against, and PNG and GIF image addresses. Each field has a getter and a
 * setter and stays null until set.
 */
package com.garvato.core.noble.emotion;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 贵族聊天室表情实体
 */
public class ChatEmotion implements Serializable{
    private String id;
    private String name;
    /** 快捷码，用于匹配聊天文本 */
    private String shortcut;
    private String url_png_mob;
    private String url_gif_mob;

    public ChatEmotion() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl_png_mob() {
        return url_png_mob;
    }

    public void setUrl_png_mob(String url_png_mob) {
        this.url_png_mob = url_png_mob;
    }

    public String getUrl_gif_mob() {
        return url_gif_mob;
    }

    public void setUrl_gif_mob(String url_gif_mob) {
        this.url_gif_mob = url_gif_mob;
    }

    /**
     * Each string field is wrapped in quotes, so a field that was never set prints as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "ChatEmotion{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", shortcut='" + shortcut + '\'' +
                ", url_png_mob='" + url_png_mob + '\'' +
                ", url_gif_mob='" + url_gif_mob + '\'' +
                '}';
    }
}
