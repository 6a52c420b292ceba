package com.sensiblemobiles.ChickenSaver;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped at word breaks to the box's width, drawn in the current font and colour and
 * clipped to the box.
 */
public final class TextBox {

    private int x;
    private int y;
    private int width;
    private int height;
    private String text = "";

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void paint(Graphics g) {
        // The caller's clip is saved and set back at the end, so later drawing is not held to the
        // box.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(x, y, width, height);
        Font font = g.getFont();
        int lineY = y;
        int start = 0;
        // Stops at the first line that would not fit whole in the height. Any text left over is
        // not drawn.
        while (start < text.length() && lineY + font.getHeight() <= y + height) {
            int end = start;
            // take words while the line still fits; a word wider than the box goes on alone
            while (end < text.length()) {
                // The search starts after end, so the space that ended the previous word is passed
                // over.
                int next = text.indexOf(' ', end + 1);
                if (next < 0) {
                    next = text.length();
                }
                // end > start always takes the first word, even if it alone is too wide.
                if (end > start && font.substringWidth(text, start, next - start) > width) {
                    break;
                }
                end = next;
            }
            g.drawSubstring(text, start, end - start, x, lineY, Graphics.TOP | Graphics.LEFT);
            lineY += font.getHeight();
            // Skips the one space that broke the line. "ab cd" in a box fitting only "ab" draws
            // "ab", then "cd".
            start = end + 1;
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
