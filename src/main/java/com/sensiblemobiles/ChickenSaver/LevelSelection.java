/*
 * Draws and drives the level picker: a grid five across and two down per page, moved by keys or
 * touch. The highest unlocked level is read from the record store on each paint and on each
 * choice. Choosing a level builds its grid through LevelLoader, hands it to the shared
 * ChickenCanvas and sets that canvas's state to 7.
 */
package com.sensiblemobiles.ChickenSaver;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.ChickenCanvas;
import unnamed.CommonUtil;

/**
 * Two pages of ten levels. Levels up to the unlocked one can be chosen; the unlocked level is
 * kept in a RecordStore between runs.
 */
public final class LevelSelection {

    private static final String STORE = "ChickenSaverLevel";
    private static final int PER_PAGE = 10;
    private static final int ACROSS = 5;

    public int selectedIndex;
    public int page;
    private int width, height, rows, cols, levelCount;
    private int top, cellWidth, cellHeight;

    public LevelSelection(int width, int height, int rows, int cols, int levelCount) {
        this.width = width;
        this.height = height;
        this.rows = rows;
        this.cols = cols;
        this.levelCount = levelCount;
        // Layout on a 176 by 220 screen: top 44, cells 35 wide and 55 high, so the two rows span y
        // 44 to 153.
        top = CommonUtil.percent(height, 20);
        cellWidth = width / ACROSS;
        cellHeight = CommonUtil.percent(height, 25);
    }

    /**
     * Draws in the current colour; the selection is yellow, and a locked level grey and crossed.
     */
    public final void paint(Graphics g) {
        int color = g.getColor();
        int unlocked = getUnlockedLevel();
        g.drawImage(MainMenu.background, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(color);
        g.drawString("Select level", width / 2, top / 2, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < PER_PAGE && page * PER_PAGE + i < levelCount; i++) {
            int index = page * PER_PAGE + i;
            int x = (i % ACROSS) * cellWidth + 2;
            int y = top + (i / ACROSS) * cellHeight + 2;
            // The index is zero-based and unlocked is a level number, so with unlocked 2 only
            // indexes 0 and 1, levels 1 and 2, are open.
            g.setColor(index >= unlocked ? 0x808080 : index == selectedIndex ? 0xF6FF00 : color);
            g.drawRect(x, y, cellWidth - 5, cellHeight - 5);
            g.drawString(String.valueOf(index + 1), x + cellWidth / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
            if (index >= unlocked) {
                g.drawLine(x, y, x + cellWidth - 5, y + cellHeight - 5);
                g.drawLine(x, y + cellHeight - 5, x + cellWidth - 5, y);
            }
        }
        g.setColor(color);
    }

    public final void keyPressed(int keyCode) {
        // Up and down move a whole row of five, left and right one cell; left from a row's first
        // cell lands on the previous row's last.
        int index = selectedIndex;
        if (keyCode == -1) {
            index -= ACROSS;
        } else if (keyCode == -2) {
            index += ACROSS;
        } else if (keyCode == -3) {
            index--;
        } else if (keyCode == -4) {
            index++;
        } else if (keyCode == -5) {
            // Fire chooses the selection as it stands, before the range check below.
            choose(index);
        }
        // A move past either end is dropped; otherwise the page follows the selection, so index 10
        // turns to page 1.
        if (index >= 0 && index < levelCount) {
            selectedIndex = index;
            page = index / PER_PAGE;
        }
    }

    public final void pointerPressed(int x, int y) {
        // Touches outside the two rows of cells are ignored. On 176 by 220, (52, 126) is row 1,
        // column 1, which is index 6 on page 0, level 7.
        if (y >= top && y < top + (PER_PAGE / ACROSS) * cellHeight && x < ACROSS * cellWidth) {
            choose(page * PER_PAGE + ((y - top) / cellHeight) * ACROSS + x / cellWidth);
        }
    }

    /**
     * An unlocked level is loaded into the game canvas, which then shows its intro. A locked one
     * does nothing.
     */
    private void choose(int index) {
        // Comparing with the stored level keeps a locked cell from loading anything.
        if (index < getUnlockedLevel()) {
            selectedIndex = index;
            // The file number is one more than the index, so index 0 loads level_1.txt; cols and
            // rows are the board size given to the constructor.
            ChickenCanvas.instance.loadLevel(new LevelLoader().loadLevel("/res/level/level_" + (index + 1) + ".txt", cols, rows));
            ChickenCanvas.state = 7;
        }
    }

    public static int getUnlockedLevel() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The level is kept as decimal text in record 1. An empty store means only level 1 is
            // open, and a store failure also gives 1.
            int level = store.getNumRecords() > 0 ? Integer.parseInt(new String(store.getRecord(1))) : 1;
            store.closeRecordStore();
            return level;
        } catch (RecordStoreException e) {
            return 1;
        }
    }

    public static void setUnlockedLevel(int level) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            byte[] data = String.valueOf(level).getBytes();
            // Record 1 is overwritten once it exists, so the store keeps a single record.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
