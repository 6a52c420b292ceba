/*
 * Sizes a square tile grid to fit the screen and owns the TiledLayer that draws it. The full
 * constructor picks vertical margins from the screen size and calls layout. layout derives the
 * cell size, the centred board position and the resized tile sheet, then builds the layer. setMap
 * and setCellAt write tile values into that layer, and paint places it at the current position and
 * draws it. The four-argument constructor does not call layout, so the layer stays null: paint and
 * setCellAt then throw NullPointerException, and setMap only prints the exception.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class BoardView {

    private TiledLayer map;
    private Image tileSheet;
    /**
     * Pixels reserved from the screen height before cells are sized; layout also adds it to yPos
     * so the board starts below it.
     */
    private int topBottomMargin;
    /**
     * Second reserved band, 0 on small screens and forced to 0 in landscape by layout; it shrinks
     * the cells but is not added to yPos.
     */
    private int marginY = 0;
    private int screenWidth;
    private int screenHeight;
    private int cellWidth;
    private int cellHeight;
    /**
     * Number of cells that must fit across the screen width; the full constructor sets it to the
     * column count.
     */
    private int tilesAcross = 15;
    /**
     * Cell sizes are rounded down to a multiple of this.
     */
    private int tilesFactor = 3;
    private int yPos;
    private int xPos;
    private int initialXPos;
    private int initialYPos;
    private int rows = 200;
    private int cols = 10;
    private int width = 0;
    private int height = 0;
    private int nRows = 0;
    private static int DIR_RIGHT = 1;
    private static int DIR_LEFT = 2;
    private static int DIR_UP = 3;
    private static int DIR_DOWN = 4;
    private static int dMap = 22;
    private static int numTiles = 11;
    /**
     * Number of tiles in the resized sheet's single row, taken from numTiles.
     */
    private int widthPerTile = 0;
    private int tileVerticalOffset = 0;

    private boolean havePainted = false;
    private boolean layerChanged = false;

    public BoardView(int columnCount, int rowCount, int maxHeight, int maxWidth) {
        this.screenHeight = maxHeight;
        this.screenWidth = maxWidth;
        cols = columnCount;
        this.rows = rowCount;
    }
    private BoardListener listener;

    public BoardView(int width, int height, int columnCount, int rowCount, int validMoveValue, BoardListener listener, Image tiles, int emptyCellValue) {
       

        this.screenHeight = height;
        this.screenWidth = width;
        this.cols = columnCount;
        this.rows = rowCount;
        this.listener = listener;
        this.tilesAcross = columnCount;
          
        this.tileSheet = tiles;
        this.widthPerTile = numTiles;
        // Screens narrower than 240 and shorter than 320 reserve 15% of the height once, in
        // topBottomMargin only. Larger screens reserve 10% twice, so height 400 gives 40 + 40.
        if (this.screenWidth < 240 && this.screenHeight < 320) { // small res
            this.topBottomMargin = 15 * this.screenHeight / 100;
        } else
        {
            marginY = topBottomMargin = 10 * this.screenHeight / 100;
        }
       
        layout();

    }

    /**
     * Picks a square tile size from the height left per row, limits it by screen width over
     * tilesAcross, and rounds it down each time to a multiple of tilesFactor. For example, height
     * 320 with a 32 margin and 12 rows gives 24, already a multiple of 3.
     */
    private void layout() {
        // In landscape only topBottomMargin is reserved, which leaves taller cells.
        if (this.screenWidth > this.screenHeight) {
            this.marginY = 0;
        }
        this.cellHeight = (this.screenHeight - (this.marginY + topBottomMargin)) / this.rows;

        // round the tile size down to a multiple of tilesFactor
        if (cellHeight % tilesFactor != 0) {
            // Values 1 and 2 have no multiple of 3 at or below them, so they stay as they are; 0
            // or less skips rounding.
            for (int i = cellHeight; i > 0; i--) {
                if (i % tilesFactor == 0) {
                    cellHeight = i;
                    break;
                }

            }
        }
        // Width limit: if a row of cells would overflow, they shrink to screenWidth / tilesAcross
        // and are rounded again. For example, width 176 over 10 columns gives 17, then 15.
        if ((this.cellHeight * this.tilesAcross) > this.screenWidth) {
            this.cellHeight = (this.screenWidth / this.tilesAcross);
        }

        if (cellHeight % tilesFactor != 0) {
            for (int i = cellHeight; i > 0; i--) {
                if (i % tilesFactor == 0) {
                    cellHeight = i;
                    break;
                }

            }
        }
        // Cells are square, and width and height become the board's pixel size.
        this.cellWidth = this.cellHeight;
        this.width = this.cellWidth * this.cols;
        this.height = this.cellHeight * this.rows;
        // tilesAcross is the column count, so this centres the board width cols * cellWidth.
        this.xPos = (this.screenWidth - (this.cellWidth * this.tilesAcross)) / 2;
       
        this.initialXPos = this.xPos;
        // Centres the board in the height left after both margins, then shifts it down by
        // topBottomMargin. For example, at 480 x 320 landscape with 12 rows of 24 this gives (320
        // - (32 + 0 + 288)) / 2 + 32 = 32; with 10 columns xPos is (480 - 240) / 2 = 120.
        this.initialYPos = this.yPos = (this.screenHeight - (this.topBottomMargin + this.marginY + (this.cellHeight * this.rows))) / 2 + (this.topBottomMargin);
       
        try {
            // The sheet is resized to widthPerTile tiles in one row, each cellWidth by
            // cellHeight. A failure here leaves map null.
            this.tileSheet = CommonUtil.resizeImage(tileSheet, cellWidth * widthPerTile, cellHeight);

            // The new layer is cols by rows, with every cell 0 until setMap or setCellAt writes
            // it.
            map = new TiledLayer(cols, rows, tileSheet, cellWidth, cellHeight);
        } catch (Exception e) {
        }
    }

    /**
     * Copies l[r][c] into column c, row r, so l is indexed row first and must hold at least rows
     * by cols values. Any exception, such as a null layer, a short array or a tile index past the
     * sheet, is printed and ends the copy; cells already written keep their new values.
     */
    public final void setMap(int[][] l) {

        try {
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    map.setCell(c, r, l[r][c]);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in setLevel " + e);
        }
    }

    /**
     * Writes one tile value; it needs the layer built by the full constructor.
     */
    public final void setCellAt(int column, int row, int value) {
        map.getCell(column, row);
        map.setCell(column, row, value);
    }

    public final int getCellHeight() {
        return cellHeight;
    }

    public final int getCellWidth() {
        return cellWidth;
    }

    /**
     * The layer is repositioned on every paint, so a reset shows on the next frame.
     */
    public final void paint(Graphics g) {
    
        map.setPosition(xPos, yPos);
        map.paint(g);
    }

    public final void reset() {
        xPos = initialXPos;
        yPos = initialYPos;
    }

    /**
     * Can return null when layout failed or the four-argument constructor was used.
     */
    public final TiledLayer getLayer() {
        return map;
    }

    public final int getStartY() {
        return initialYPos;
    }

    public final int getStartX() {
        return initialXPos;
    }
}
