/*
 * Tracks the empty cell's board position in cells and in pixels, and moves it by swapping tile
 * values in the board's TiledLayer. The layer, board size, cell size and step counts must be set
 * through the setters before handleKey is used. Each move reads the chicken's cell to keep out of
 * it. A sprite is drawn only after setSpriteImage and setVisible(true).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The user's piece: the board's empty cell. A direction key swaps it with the tile beside it, so
 * that tile slides into the player's old place.
 */
public final class Player {

    private int x;
    private int y;
    private int row;
    private int col;
    private ChickenCanvas canvas;
    private TiledLayer layer;
    private int columns;
    private int rows;
    private int cellWidth;
    private int cellHeight;
    private int speedX;
    private int speedY;
    private int stepSize;
    private boolean visible;
    private int frameColumns = 1;
    private int frameRows = 1;
    private int frame;
    private Sprite sprite;

    public Player(int x, int y, int row, int col, ChickenCanvas canvas) {
        this.x = x;
        this.y = y;
        this.row = row;
        this.col = col;
        this.canvas = canvas;
    }

    /**
     * -1 up, -2 down, -3 left, -4 right. No move leaves the board or takes the chicken's cell.
     */
    public final void handleKey(int keyCode) {
        int newRow = row;
        int newCol = col;
        // speedY and speedX are steps in cells; at zero a key leaves the position unchanged and
        // the cell is swapped with itself.
        if (keyCode == -1) {
            newRow -= speedY;
        } else if (keyCode == -2) {
            newRow += speedY;
        } else if (keyCode == -3) {
            newCol -= speedX;
        } else if (keyCode == -4) {
            newCol += speedX;
        } else {
            return;
        }
        if (newRow < 0 || newRow >= rows || newCol < 0 || newCol >= columns
                || newRow == canvas.chicken.getCellRow() && newCol == canvas.chicken.getCellCol()) {
            return;
        }
        // Both values are read before either is written, so the tiles trade places. Moving left
        // from column 1, row 1, the value at (0, 1) goes to (1, 1) and the player's own value goes
        // to (0, 1).
        int own = layer.getCell(col, row);
        canvas.board.setCellAt(col, row, layer.getCell(newCol, newRow));
        canvas.board.setCellAt(newCol, newRow, own);
        // The pixel position moves by the same number of cells, so it stays on the grid.
        x += (newCol - col) * cellWidth;
        y += (newRow - row) * cellHeight;
        row = newRow;
        col = newCol;
    }

    public final void paint(Graphics g) {
        if (visible && sprite != null) {
            sprite.setPosition(x, y);
            sprite.setFrame(frame);
            // The frame is advanced after being set, so the next paint shows the following frame.
            // A stepSize of 0 holds one frame, and the modulo wraps at the sprite's frame count.
            frame = (frame + stepSize) % sprite.getRawFrameCount();
            sprite.paint(g);
        }
    }

    public final void setSpriteImage(Image image, int frameColumns, int frameRows) {
        this.frameColumns = frameColumns;
        this.frameRows = frameRows;
        // Frame size is the image split evenly into the grid: 64 by 32 with 2 columns and 1 row
        // gives 32 by 32 frames.
        sprite = new Sprite(image, image.getWidth() / frameColumns, image.getHeight() / frameRows);
        frame = 0;
    }

    public final int getFrameColumns() {
        return frameColumns;
    }

    public final int getFrameRows() {
        return frameRows;
    }

    public final void setLayer(TiledLayer layer) {
        this.layer = layer;
    }

    public final void setColumns(int columns) {
        this.columns = columns;
    }

    public final void setRows(int rows) {
        this.rows = rows;
    }

    public final void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    public final void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    public final void setSpeedX(int speedX) {
        this.speedX = speedX;
    }

    public final void setSpeedY(int speedY) {
        this.speedY = speedY;
    }

    public final void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
}
