/*
 * Moves one animated sprite along connected tiles of a TiledLayer grid, keeping both a pixel
 * position (sx, sy) and a grid cell (row, col). paintAndMove is meant to run once per frame; it
 * does nothing until loadSprite has made a sprite. It reads the map, so setMap, setColCount and
 * setRowCount must come first. While walking, each call moves movementDist pixels in the facing
 * direction (1 right, 2 left, 3 up, 4 down). Once per stepsPerCell frames it advances the cell,
 * reverses at the limits from setLimits, or calls checkTurn, which reads the next cell through
 * getNeighbors and collectCells and may turn or stop the walker. When stopped, it walks again once
 * a neighbouring cell holds a connecting value.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class Walker {

    /**
     * Pixel position given to the sprite's reference pixel; with the default reference pixel this
     * is the frame's top-left corner.
     */
    private int sx;
    private int sy;
    /**
     * Grid cell used for every map lookup, kept within 0 to rowCount - 1 and 0 to columnCount - 1
     * when advanced.
     */
    private int row;
    private int col;
    /**
     * Direction code, 0 until set. With 0 the walker neither moves nor starts walking, since no
     * branch of paintAndMove handles it.
     */
    private int facing = 0;
    /**
     * Pixels moved per walking frame, set by setSpeed.
     */
    private int movementDist;
    private int width; // width of a single frame in pixels
    private int height; // height of a single frame in pixels
    private int numFrames = 0;
    private int currentFrame = 0;
    private Sprite sprite;
    private boolean animate = false;
    private boolean walking = false;
    /**
     * How far ahead and how wide getNeighbors and collectCells read; both stay 1 in this class, so
     * each lookup yields one cell.
     */
    private int horizontalReach = 1;
    private int verticalReach = 1;
    /**
     * Walking frames counted since construction; it is never reset, so the cell-boundary test uses
     * the running total.
     */
    private int stepCount;
    private int stepsPerCell;
    private int columnCount;
    private int rowCount;
    private TiledLayer map;
    /**
     * Pixel limits from setLimits used to reverse the walker at the right and bottom edges.
     */
    private int maxX;
    private int maxY;

    public Walker(int x, int y, int r, int c, int cellSize) {

        sx = x;
        sy = y;
        row = r;
        col = c;
        // Integer division, so cellSize below 3 gives 0 and the modulo in paintAndMove then throws
        // ArithmeticException. For example cellSize 15 gives 5 steps per cell.
        stepsPerCell = cellSize / 3;
    }

    /**
     * Sets the facing to down whatever level is passed.
     */
    public final void faceDown(int level) {
        facing = 4;
    }

    /**
     * Right and bottom pixel bounds for reversing; the left and top bounds are fixed at 0.
     */
    public final void setLimits(int x, int y) {
        maxX = x;
        maxY = y;
    }

    /**
     * The sprite is drawn before this frame's move, so a step shows on the next call; then the
     * walker either steps or checks whether it can start.
     */
    public void paintAndMove(Graphics g) {

        if (sprite != null) {
            sprite.setRefPixelPosition(sx, sy);

            // Shows currentFrame, then advances it and wraps to 0 at numFrames, so 4 frames cycle
            // 0, 1, 2, 3, 0.
            if (animate) {
                sprite.setFrame(currentFrame);
                currentFrame++;

                if (currentFrame == numFrames) {
                    currentFrame = 0;
                }
            }
            sprite.paint(g);
            // Pixels move every walking frame, but the limits are tested only on cell-boundary
            // frames, so sx and sy may pass them in between.
            if (walking) {

                if (facing == 4) {
                    sy += movementDist;
                } else if (facing == 2) {
                    sx -= movementDist;
                } else if (facing == 1) {
                    sx += movementDist;
                } else if (facing == 3) {
                    sy -= movementDist;
                }
                stepCount++;

                // the grid cell changes once every stepsPerCell frames
                if (stepCount % stepsPerCell == 0) {
                    // With cellSize 15 and speed 3 the walker covers 5 x 3 = 15 pixels, one cell,
                    // between boundaries. At a grid edge the cell index stays put while the pixels
                    // keep moving.
                    if (facing == 1) {
                        if (col < columnCount - 1) {
                            col++;
                        }
                    } else if (facing == 3) {
                        if (row > 0) {
                            row--;
                        }
                    } else if (facing == 4) {
                        if (row < rowCount - 1) {
                            row++;
                        }
                    } else if (facing == 2) {
                        if (col > 0) {
                            col--;
                        }
                    }

                    // Reverses when going left at sx 0 or less, or going right at maxX plus one
                    // frame width. The next branch does the same vertically, with the bottom test
                    // adding the frame height. checkTurn runs only when no edge applies.
                    if (sx <= 0 && facing == 2 || sx >= maxX + width && facing == 1) {

                        if (facing == 1) {
                            facing = 2;
                        } else if (facing == 2) {
                            facing = 1;
                        }
                    } else if (sy <= 0 && facing == 3 || sy + height >= maxY && facing == 4) {

                        if (facing == 4) {
                            facing = 3;
                        } else if (facing == 3) {
                            facing = 4;
                        }
                    } else if (facing == 1) {

                        // Codes passed on to getNeighbors: -4 right, -1 up, -2 down, -3 left.
                        checkTurn(-4);
                    } else if (facing == 3) {

                        checkTurn(-1);
                    } else if (facing == 4) {

                        checkTurn(-2);
                    } else if (facing == 2) {

                        checkTurn(-3);
                    }
                }
            } else if (facing == 3 || facing == 4) {

                // start walking when a neighbouring cell connects
                if (row == 0) {
                    // The accepted sets match checkTurn's straight-ahead sets: 3, 5, 6, 7 as for
                    // moving down, and below 4, 5, 7, 9 as for moving right.
                    if (map.getCell(col, row + 1) == 3 || map.getCell(col, row + 1) == 5 || map.getCell(col, row + 1) == 6 || map.getCell(col, row + 1) == 7) {
                        // Only walking is set and the facing is kept, so the walker moves in its
                        // old direction even when the connection is on another side.
                        walking = true;
                    }
                } else {
                    // The upper neighbour also accepts 9. The lower one is read only above the last
                    // row.
                    if (map.getCell(col, row - 1) == 3 || map.getCell(col, row - 1) == 5 || map.getCell(col, row - 1) == 6 || map.getCell(col, row - 1) == 7 || map.getCell(col, row - 1) == 9 || row < rowCount - 1 && (map.getCell(col, row + 1) == 3 || map.getCell(col, row + 1) == 5 || map.getCell(col, row + 1) == 6 || map.getCell(col, row + 1) == 7)) {
                        walking = true;
                    }
                }
                // The horizontal neighbours are checked too. Col 0 skips col - 1, and the last
                // column skips col + 1.
                if (col == 0) {
                    if (map.getCell(col + 1, row) == 4 || map.getCell(col + 1, row) == 5 || map.getCell(col + 1, row) == 7 || map.getCell(col + 1, row) == 9) {
                        walking = true;
                    }
                } else {
                    if (map.getCell(col - 1, row) == 4 || map.getCell(col - 1, row) == 5 || map.getCell(col - 1, row) == 7 || map.getCell(col - 1, row) == 9 || col < columnCount - 1 && (map.getCell(col + 1, row) == 4 || map.getCell(col + 1, row) == 5 || map.getCell(col + 1, row) == 7 || map.getCell(col + 1, row) == 9)) {
                        walking = true;
                    }
                }

            } else if (facing == 2 || facing == 1) {

                // A horizontal facing looks only left and right, so a connection above or below
                // does not start it.
                if (col == 0) {
                    if (map.getCell(col + 1, row) == 4 || map.getCell(col + 1, row) == 5 || map.getCell(col + 1, row) == 7 || map.getCell(col + 1, row) == 9) {
                        walking = true;
                    }
                } else {
                    if (map.getCell(col - 1, row) == 4 || map.getCell(col - 1, row) == 5 || map.getCell(col - 1, row) == 7 || map.getCell(col - 1, row) == 9 || col < columnCount - 1 && (map.getCell(col + 1, row) == 4 || map.getCell(col + 1, row) == 5 || map.getCell(col + 1, row) == 7 || map.getCell(col + 1, row) == 9)) {
                        walking = true;
                    }
                }
            }
        }
    }

    /**
     * Grid cell, which changes only on cell-boundary frames.
     */
    public final int getCellRow() {
        return row;
    }

    public final int getCellCol() {
        return col;
    }

    /**
     * neighbour is a getNeighbors code naming the cell ahead in the current facing. A null list
     * leaves facing and walking as they are. map.getCell is called directly and is not guarded, so
     * the map must be set.
     */
    private void checkTurn(int neighbour) {
        // decide whether the walker must turn at the current cell
        Vector nei = getNeighbors(neighbour, false);
        // Becomes true when the walker cannot simply go straight on.
        boolean change = false;
        // Neighbour values; a side off the grid stays 0, which the stop test below treats as
        // unconnected.
        int u = 0;
        int d = 0;
        int l = 0;
        int r = 0;
        int c = 0;

        int val = map.getCell(col, row);

        if (nei != null) {

            for (int i = 0; i < nei.size(); i++) {
                CellInfo nextLoc = (CellInfo) nei.elementAt(i);

                // Any returned entry turns walking on before the turn rules run; an empty list
                // leaves change false and walking unchanged.
                walking = true;

                // Going straight needs the cell ahead to hold a value from its facing's set: down
                // 3, 5, 6, 7; up 3, 5, 8, 9; left 4, 5, 6, 8; right 4, 5, 7, 9. Any other value,
                // including -1 off the grid, forces change. A matching cell still forces change
                // when the current cell holds that facing's two listed values, such as 6 or 7 when
                // facing down.
                if (facing == 4) {
                    if (nextLoc.getValue() == 3 || nextLoc.getValue() == 5
                            || nextLoc.getValue() == 6 || nextLoc.getValue() == 7) {

                        if (val == 6 || val == 7) {
                            change = true;
                        }
                    } else {
                        change = true;
                    }
                } else if (facing == 3) {

                    if (nextLoc.getValue() == 3 || nextLoc.getValue() == 5 || nextLoc.getValue() == 8 || nextLoc.getValue() == 9) {

                        if (val == 8 || val == 9) {
                            change = true;
                        }
                    } else {
                        change = true;
                    }
                } else if (facing == 2) {
                    if (nextLoc.getValue() == 4 || nextLoc.getValue() == 5 || nextLoc.getValue() == 6 || nextLoc.getValue() == 8) {

                        if (val == 8 || val == 6) {
                            change = true;
                        }
                    } else {
                        change = true;
                    }
                } else if (facing == 1) {
                    if (nextLoc.getValue() == 4 || nextLoc.getValue() == 5 || nextLoc.getValue() == 7 || nextLoc.getValue() == 9) {

                        if (val == 7 || val == 9) {
                            change = true;
                        }
                    } else {
                        change = true;
                    }
                }
            }

            // Picks a new facing: a side turn when the current value and that side's neighbour
            // fit, otherwise a reversal.
            if (change) {

                // A neighbour off the grid stays 0.
                if (row > 0) {
                    u = map.getCell(col, row - 1);
                }
                if (row < rowCount - 1) {
                    d = map.getCell(col, row + 1); // down
                }
                if (col < columnCount - 1) {
                    r = map.getCell(col + 1, row); // right
                }
                if (col > 0) {
                    l = map.getCell(col - 1, row); // left
                }

                c = map.getCell(col, row);

                if (facing == 2) {

                    // Facing left, it turns up when c is 5 or 6 and the cell above is 3, 5, 8 or
                    // 9. It turns down when c is 5 or 8 and the cell below is 3, 5, 6 or 7;
                    // otherwise it reverses to right. For example, c 6 with 9 above gives up.
                    if (u == 3 && (c == 5 || c == 6) || u == 5 && (c == 5 || c == 6) || u == 8 && (c == 5 || c == 6) || u == 9 && (c == 5 || c == 6)) {

                        facing = 3;
                    } else if (d == 3 && (c == 5 || c == 8) || d == 5 && (c == 5 || c == 8) || d == 6 && (c == 5 || c == 8) || d == 7 && (c == 5 || c == 8)) {

                        facing = 4;
                    } else {

                        facing = 1;
                    }

                    // If every neighbour is below 3 the walker stops, whatever facing was just
                    // chosen; each branch repeats this test.
                    if (u < 3) {
                        if (r < 3) {
                            if (d < 3) {
                                if (l < 3) {
                                    walking = false;
                                }
                            }
                        }
                    }
                } else if (facing == 1) {

                    // Facing right, down needs c 5 or 9 and up needs c 5 or 7, otherwise it
                    // reverses to left. Down is tried first, so c 5 with both sides open turns
                    // down.
                    if (d == 3 && (c == 5 || c == 9) || d == 5 && (c == 5 || c == 9) || d == 6 && (c == 5 || c == 9) || d == 7 && (c == 5 || c == 9)) {

                        facing = 4;
                    } else if (u == 3 && (c == 5 || c == 7) || u == 5 && (c == 5 || c == 7) || u == 9 && (c == 5 || c == 7) || u == 8 && (c == 5 || c == 7)) {

                        facing = 3;
                    } else {

                        facing = 2;
                    }

                    if (u < 3) {
                        if (r < 3) {
                            if (d < 3) {
                                if (l < 3) {
                                    walking = false;
                                }
                            }
                        }
                    }
                } else if (facing == 4) {

                    // Facing down, right needs c 5 or 6 and 4, 5, 7 or 9 on the right. Left needs
                    // c 5 or 7 and 4, 5, 6 or 8 on the left; otherwise it reverses to up. For c 5
                    // with both sides open, right wins.
                    if (r == 4 && (c == 5 || c == 6) || r == 5 && (c == 5 || c == 6) || (c == 5 || c == 6) && r == 7 || (c == 5 || c == 6) && r == 9) {

                        facing = 1;
                    } else if (l == 4 && (c == 5 || c == 7) || l == 5 && (c == 5 || c == 7) || l == 6 && (c == 5 || c == 7) || l == 8 && (c == 5 || c == 7)) {

                        facing = 2;
                    } else {

                        facing = 3;
                    }

                    if (u < 3) {
                        if (r < 3) {
                            if (d < 3) {
                                if (l < 3) {
                                    walking = false;
                                }
                            }
                        }
                    }
                } else if (facing == 3) {

                    // Facing up, right needs c 5 or 8 and left needs c 5 or 9, otherwise it
                    // reverses to down.
                    if (r == 4 && (c == 5 || c == 8) || r == 5 && (c == 5 || c == 8) || r == 7 && (c == 5 || c == 8) || r == 9 && (c == 5 || c == 8)) {

                        facing = 1;
                    } else if (l == 4 && (c == 5 || c == 9) || l == 5 && (c == 5 || c == 9) || l == 6 && (c == 5 || c == 9) || l == 8 && (c == 5 || c == 9)) {

                        facing = 2;
                    } else {

                        facing = 4;
                    }

                    if (u < 3) {
                        if (r < 3) {
                            if (d < 3) {
                                if (l < 3) {
                                    walking = false;
                                }
                            }
                        }
                    }
                }
                // Prints the four neighbour values on every turn decision.
                System.out.println("up vale ==" + u);
                System.out.println("down vale ==" + d);
                System.out.println("left vale ==" + l);
                System.out.println("right vale ==" + r);

            }
        }
    }

    /**
     * Returns CellInfo entries for the side named by type: -4 right (horizontalReach columns on),
     * -3 left, -2 down (verticalReach rows on) and -1 up. If that cell is off the grid, the Vector
     * holds one entry with row, col and value -1. Any other type gives an empty Vector, and flag
     * is not read. On an exception it prints it and returns null.
     */
    private Vector getNeighbors(int type, boolean flag) {
        try {
            int row_ = 0;
            int col_ = 0;

            Vector v = new Vector();
            switch (type) {
                case -4:
                    row_ = row;
                    col_ = col + horizontalReach;
                    if (col_ < columnCount) {
                        // Direction 1 makes collectCells read down the column from this cell,
                        // verticalReach cells; with reach 1 that is just the cell to the right.
                        v = collectCells(1, row, col_);
                    } else {
                        CellInfo ci = new CellInfo();
                        ci.setCol(-1);
                        ci.setRow(-1);
                        ci.setValue(-1);
                        v.addElement(ci);
                    }
                    break;
                case -3:
                    row_ = row;
                    col_ = col - 1;

                    if (col_ >= 0) {
                        v = collectCells(2, row, col_);
                    } else {
                        CellInfo ci = new CellInfo();
                        ci.setCol(-1);
                        ci.setRow(-1);
                        ci.setValue(-1);
                        v.addElement(ci);
                    }
                    break;

                case -2:
                    row_ = row + verticalReach;
                    col_ = col;
                    if (row_ < rowCount) {
                        // Direction 4 reads across the row, horizontalReach cells, starting at the
                        // cell below.
                        v = collectCells(4, row_, col_);
                    } else {
                        CellInfo ci = new CellInfo();
                        ci.setCol(-1);
                        ci.setRow(-1);
                        ci.setValue(-1);
                        v.addElement(ci);
                    }
                    break;

                case -1:
                    row_ = row - 1;
                    col_ = col;
                    if (row_ >= 0) {
                        v = collectCells(3, row_, col);
                    } else {
                        CellInfo ci = new CellInfo();
                        ci.setCol(-1);
                        ci.setRow(-1);
                        ci.setValue(-1);
                        v.addElement(ci);
                    }
                // Case -1 falls through to here, which only breaks.
                default:
                    break;
            }

            return v;
        } catch (Exception e) {
            System.out.println("Exception in getNextCellValue " + e);

        }
        return null;
    }

    /**
     * Directions 3 and 4 read horizontalReach cells along _row, from _col rightwards; any other
     * direction reads verticalReach cells down _col from _row. A cell past the last column or row
     * gets value -1 but keeps its row and column. Negative indices are not checked here, and
     * getNeighbors passes only non-negative ones. An exception, such as a null map, is swallowed
     * and the cells read so far are returned.
     */
    private Vector collectCells(int direction, int _row, int _col) {
        int rowi = _row;
        int coli = _col;

        Vector nei = new Vector();
        try {
            if (direction == 4 // down
                    || direction == 3) { // up
                for (int i = 0; i < horizontalReach; i++) {
                    CellInfo nextLoc = new CellInfo();
                    nextLoc.setCol(coli);
                    nextLoc.setRow(_row);

                    int value = -1;
                    if (coli < columnCount && _row < rowCount) {
                        value = map.getCell(coli, _row);
                    }
                    nextLoc.setValue(value);
                    nei.addElement(nextLoc);
                    coli++;
                }
            } else {
                for (int i = 0; i < verticalReach; i++) {

                    CellInfo nextLoc = new CellInfo();
                    nextLoc.setCol(_col);
                    nextLoc.setRow(rowi);
                    int value = -1;
                    if (_col < columnCount && rowi < rowCount) {
                        value = map.getCell(_col, rowi);
                    }
                    nextLoc.setValue(value);
                    nei.addElement(nextLoc);

                    rowi++;
                }
            }
        } catch (Exception e) {
        }

        return nei;
    }

    /**
     * w is the frame count: the image width is split into w equal frames, so 96 pixels with w 4
     * gives four 24-pixel frames, each as tall as the image. Returns true on success and false
     * when anything throws, such as a null image or Sprite's IllegalArgumentException when the
     * width does not split evenly (100 over 3 gives 33, and 3 x 33 is 99). On failure width,
     * height or numFrames may already be changed.
     */
    public final boolean loadSprite(Image img, int w, int frames) {
        boolean error = true;
        try {
            // all frames are assumed to lie on a single row of the image
            if (w == 0) {
                // w 0 is taken as one frame, the whole image.
                w = 1;
            }
            width = img.getWidth() / w;

            height = img.getHeight();

            numFrames = w;
            sprite = new Sprite(img, width, height);
        } catch (Exception e) {
            error = false;
        }

        return error;
    }

    /**
     * Turns animation on whatever anim holds; nothing in this class sets animate back to false.
     */
    public final void setAnimated(boolean anim) {
        animate = true;
    }

    /**
     * Puts the reach back to 1; stepsTaken is not read, and resetVerticalReach below works the
     * same way.
     */
    public final void resetHorizontalReach(int stepsTaken) {
        horizontalReach = 1;
    }

    public final void resetVerticalReach(int stepsTaken) {
        verticalReach = 1;
    }

    /**
     * With 0 the walker keeps counting steps and changing cells while its pixel position stays
     * put.
     */
    public final void setSpeed(int speed) {
        movementDist = speed;


    }

    /**
     * Starts or stops walking directly; paintAndMove may turn walking back on when a neighbour
     * connects.
     */
    public final void setMoving(boolean on) {
        walking = on;
    }

    /**
     * The grid that every cell lookup reads; it must be set before paintAndMove walks or looks for
     * a start.
     */
    public final void setMap(TiledLayer map) {
        this.map = map;
    }

    /**
     * Grid size used to clamp row and col and to skip off-grid lookups; it must match the map,
     * since lookups inside these counts go straight to getCell.
     */
    public final void setColCount(int c) {
        columnCount = c;
    }

    public final void setRowCount(int c) {
        rowCount = c;
    }

    public final Sprite getSprite() {

        return sprite;
    }

    /**
     * Returns the facing code: 0 before any facing is set, then 1 right, 2 left, 3 up, 4 down.
     */
    public final int getDirection() {
        return facing;
    }
}
