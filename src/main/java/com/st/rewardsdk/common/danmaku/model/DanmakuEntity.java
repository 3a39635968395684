package com.st.rewardsdk.common.danmaku.model;

import java.util.List;

/**
 * One danmaku message: plain text, or rich text parsed from JSON
 * ({"type":0,"richText":[{"type":"text","content":"...","color":"FFFFFF"}]}).
 */
public class DanmakuEntity {

    private int type;
    private String text;
    private List<RichMessage> richText;

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<RichMessage> getRichText() {
        return richText;
    }

    /** One run of the rich text, its colour as RRGGBB hex. */
    public static class RichMessage {
        private String content;
        private String color;

        public String getContent() {
            return content;
        }

        public String getColor() {
            return color;
        }
    }
}
