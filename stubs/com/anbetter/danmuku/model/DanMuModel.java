// Replacement for DanmukuLight's DanMuModel (com.anbetter:danmukulight, not served by any reachable
// registry): one scrolling text item, its text (spans keep their colours), size and colour.
package com.anbetter.danmuku.model;

import android.graphics.Color;

public class DanMuModel {

    private CharSequence text = "";
    private float textSize = 36f;
    private int textColor = Color.WHITE;

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
