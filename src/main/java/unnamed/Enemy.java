package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The enemy at the bottom of the board: a two-frame sprite of one cell, placed and animated by
 * ChickenCanvas.
 */
public class Enemy {

    /**
     * Package access lets ChickenCanvas and the tests move the sprite and read its frame.
     */
    Sprite sprite;
    int x;
    int y;
    int frame;

    public Enemy(int x, int y, int cellSize) {
        this(x, y, cellSize, "/res/game/enemy.png");
    }

    Enemy(int x, int y, int cellSize, String resource) {
        this.x = x;
        this.y = y;
        try {
            // Two cells wide, so the Sprite gets exactly two frames of cellSize. If the image
            // fails to load, sprite stays null.
            Image image = CommonUtil.resizeImage(Image.createImage(resource), cellSize << 1, cellSize);
            sprite = new Sprite(image, cellSize, cellSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
