/*
 * Holds the list's geometry so that a track and a thumb can be drawn for the visible rows.
 * setBounds stores the track's position and sizes and shows the bar only when the content is
 * taller than the view. paint scales the shared ListScroll.scrollY offset onto the track.
 */
package main;

import javax.microedition.lcdui.Graphics;

/** The list's scroll bar: a track and a thumb for the visible part of the rows. */
public class Scrollbar {
    public boolean visible;
    private int x;
    private int y;
    private int height;
    private int contentHeight;
    private int viewHeight;

    public void setBounds(int x, int y, int w, int rowHeight, int w2, int contentHeight, int w3, int viewHeight, int count) {
        this.x = x + w;
        this.y = y;
        this.height = viewHeight;
        this.contentHeight = contentHeight;
        this.viewHeight = viewHeight;
        // For example, 400 pixels of content in a 100-pixel view makes the bar visible, while 80
        // pixels of content hides it.
        this.visible = contentHeight > viewHeight;
    }

    final void paint(Graphics g) {
        // The check on contentHeight also keeps both divisions below from dividing by zero.
        if (!this.visible || this.contentHeight <= 0) {
            return;
        }
        g.setColor(0x808080);
        g.drawLine(this.x, this.y, this.x, this.y + this.height);
        g.setColor(0xFFFFFF);
        // The thumb's top and length are scaled by height over contentHeight. With view 100,
        // content 400 and scrollY 200, the thumb starts 50 pixels down and is 25 pixels long.
        g.fillRect(this.x - 1, this.y + unnamed.ListScroll.scrollY * this.height / this.contentHeight, 3, this.viewHeight * this.height / this.contentHeight);
    }
}
