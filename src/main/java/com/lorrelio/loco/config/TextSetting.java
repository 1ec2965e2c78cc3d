/*
 * Holds one text value, plus a static key string named askDeleteKey.
 */
package com.lorrelio.loco.config;

public class TextSetting {

    public static String askDeleteKey = "ask_delete_or_not";

    private String text;

    public TextSetting(String text) {
        setText(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
