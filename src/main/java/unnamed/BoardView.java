package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Builds the TiledLayer for a cols by rows board, fitted and centred on the screen.
 */
public final class BoardView {

    private TiledLayer map;
    private Image tileSheet;
    private int topBottomMargin;
    private int marginY = 0;
    private int screenWidth;
    private int screenHeight;
    private int tilesAcross;
    private int tilesDown;
    private int tileWidth = 15;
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
    private BoardListener level;

    public BoardView(int width, int height, int columnCount, int rowCount, int validMoveValue, BoardListener level, Image tiles, int emptyCellValue) {
       

        this.screenHeight = height;
        this.screenWidth = width;
        this.cols = columnCount;
        this.rows = rowCount;
        this.level = level;
        this.tileWidth = columnCount;
          
        this.tileSheet = tiles;
        this.widthPerTile = 11;
        // marginY is only set in the larger-screen branch, so small screens reserve a single top
        // and bottom margin.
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
     * tileWidth, and rounds it down each time to a multiple of tilesFactor. For example, height
     * 320 with a 32 margin and 12 rows gives 24, already a multiple of 3.
     */
    private void layout() {
        if (this.screenWidth > this.screenHeight) {
            this.marginY = 0;
        }
        this.tilesDown = (this.screenHeight - (this.marginY + topBottomMargin)) / this.rows;

        // round the tile size down to a multiple of tilesFactor
        if (tilesDown % tilesFactor != 0) {
            // If the size is below tilesFactor, no i matches and the size is kept as is, possibly
            // 0.
            for (int i = tilesDown; i > 0; i--) {
                if (i % tilesFactor == 0) {
                    tilesDown = i;
                    break;
                }

            }
        }
        if ((this.tilesDown * this.tileWidth) > this.screenWidth) {
            this.tilesDown = (this.screenWidth / this.tileWidth);
        }

        if (tilesDown % tilesFactor != 0) {
            for (int i = tilesDown; i > 0; i--) {
                if (i % tilesFactor == 0) {
                    tilesDown = i;
                    break;
                }

            }
        }
        this.tilesAcross = this.tilesDown;
        this.width = this.tilesAcross * this.cols;
        this.height = this.tilesDown * this.rows;
        // tileWidth is the column count, so this centres the board width cols * tilesAcross.
        this.xPos = (this.screenWidth - (this.tilesAcross * this.tileWidth)) / 2;
       
        this.initialXPos = this.xPos;
        this.initialYPos = this.yPos = (this.screenHeight - (this.topBottomMargin + this.marginY + (this.tilesDown * this.rows))) / 2 + (this.topBottomMargin);
       
        try {
            // The sheet is resized to widthPerTile tiles in one row, each tilesAcross by
            // tilesDown. A failure here leaves map null.
            this.tileSheet = CommonUtil.resizeImage(tileSheet, tilesAcross * widthPerTile, tilesDown);

            map = new TiledLayer(cols, rows, tileSheet, (int) tilesAcross, (int) tilesDown);
        } catch (Exception e) {
        }
    }

    public final void setMap(int[][] l) {

        try {
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    // The level array is indexed [row][col], while TiledLayer takes column first.
                    map.setCell(c, r, l[r][c]);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in setLevel " + e);
        }
    }

    public final void setCellAt(int column, int row, int value) {
        map.getCell(column, row);
        map.setCell(column, row, value);
    }

    public final int getCellHeight() {
        return tilesDown;
    }

    public final int getCellWidth() {
        return tilesAcross;
    }

    public final void paint(Graphics g) {
    
        map.setPosition((int) xPos, (int) yPos);
        map.paint(g);
    }

    public final void reset() {
        xPos = initialXPos;
        yPos = initialYPos;
    }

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
