/*
 * End-to-end tests of the game screen. Each test starts a fresh MIDlet through MenuTest, chooses
 * Play, then drives ChickenCanvas with keys, touches and paints run on the event thread. Private
 * fields such as bonus, score, level, timer and levelSelect are read or replaced through
 * reflection. Many loops paint again and again, capped at a fixed count, because the chicken walks
 * and the round advances while painting. The states checked are 0 title, 7 level intro, 1 playing,
 * 2 game over, 4 level up and 5 game complete, as the test names show.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Before;
import org.junit.Test;

import com.sensiblemobiles.ChickenSaver.LevelSelection;
import com.sensiblemobiles.ChickenSaver.MainMenu;
import com.sensiblemobiles.ChickenSaver.MenuTest;

public class ChickenCanvasTest {

    private ChickenCanvas canvas;

    @Before
    public void play() throws InterruptedException {
        MenuTest.launch();
        canvas = MenuTest.play();
    }

    private void key(int code) throws InterruptedException {
        MenuTest.onEventThread(() -> canvas.keyPressed(code));
    }

    private void touch(int x, int y) throws InterruptedException {
        MenuTest.onEventThread(() -> canvas.pointerPressed(x, y));
    }

    private void paint() throws InterruptedException {
        MenuTest.onEventThread(() -> canvas.paint(MenuTest.screen.getGraphics()));
    }

    private Object field(String name) throws Exception {
        Field field = ChickenCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas);
    }

    private static int pixel(int x, int y) {
        int[] rgb = new int[1];
        MenuTest.screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Leaves the help, turns to the level's page with the next button and touches the level. */
    private void chooseLevel(int level) throws InterruptedException {
        // Key -1 leaves the help shown after the title; touching (5, 215) is the next-page button,
        // needed for levels 11 to 20.
        key(-1);
        if (level > 10) {
            touch(5, 215);
        }
        int i = (level - 1) % 10;
        // Aims at a cell's middle on the 176 by 220 screen, with columns 35 wide and rows 55 high
        // from y 44: level 7 gives (52, 126).
        touch((i % 5) * 35 + 17, 44 + (i / 5) * 55 + 27);
    }

    /** Puts the bonus on the chicken's column and paints until the round is over. */
    private void winLevel() throws Exception {
        Bonus bonus = (Bonus) field("bonus");
        int cell = canvas.board.getCellHeight();
        // Cells are square, so the cell height serves for both axes; the bonus goes to column 2,
        // row 3.
        bonus.x = canvas.board.getStartX() + 2 * cell;
        bonus.y = canvas.board.getStartY() + 3 * cell;
        for (int i = 0; i < 300 && field("bonus") != null; i++) {
            paint();
        }
        assertEquals(200, field("score"));
        // After the pickup the round goes on while state is 1 or 3, so painting continues until it
        // ends.
        for (int i = 0; i < 300 && (ChickenCanvas.state == 1 || ChickenCanvas.state == 3); i++) {
            paint();
        }
    }

    private void clearBonus() throws Exception {
        Field bonus = ChickenCanvas.class.getDeclaredField("bonus");
        bonus.setAccessible(true);
        bonus.set(canvas, null);
    }

    /** Starts level 1 unless a game is on, then loads a board of the given rows, with no bonus on it. */
    private void load(String... rows) throws Exception {
        if (ChickenCanvas.state != 1) {
            chooseLevel(1);
            key(-5);
        }
        // Each string is one board row and each character one tile digit, so load needs seven
        // strings of seven digits.
        int[][] map = new int[7][7];
        for (int r = 0; r < 7; r++) {
            for (int c = 0; c < 7; c++) {
                map[r][c] = rows[r].charAt(c) - '0';
            }
        }
        MenuTest.onEventThread(() -> canvas.loadLevel(map));
        // Clearing the bonus after loading keeps it off these boards.
        clearBonus();
    }

    /** Paints until the chicken stands on the cell, and fails if it never gets there. */
    private void walkTo(int col, int row) throws InterruptedException {
        for (int i = 0; i < 300 && (canvas.chicken.getCellCol() != col || canvas.chicken.getCellRow() != row); i++) {
            paint();
        }
        assertEquals(col, canvas.chicken.getCellCol());
        assertEquals(row, canvas.chicken.getCellRow());
    }

    /** Paints a while longer and checks that the chicken stays on the cell. */
    private void staysOn(int col, int row) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            paint();
        }
        // walkTo returns at once if the chicken has not moved, so this checks that it stayed
        // through the 50 paints.
        walkTo(col, row);
    }

    @Test
    public void titleHelpGivesWayToLevelsNextFlipsThePageAndBackReturnsToTheMenu() throws Exception {
        paint();
        // The title is expected to put over 100 white pixels in the top half.
        assertTrue(MenuTest.whitePixels(0, 0, 176, 110) > 100);
        key(-5);
        paint();
        assertEquals(0x1E1E78, pixel(2, 218));
        LevelSelection selection = (LevelSelection) field("levelSelect");
        // There are two pages, so the next button turns 0 to 1 and back to 0.
        touch(5, 215);
        assertEquals(1, selection.page);
        touch(5, 215);
        assertEquals(0, selection.page);
        // Back, code -7, leaves the level list for the main menu.
        key(-7);
        assertSame(MainMenu.instance, MenuTest.current());
    }

    @Test
    public void anUnlockedLevelShowsItsIntroThenAKeyStartsItsBoard() throws Exception {
        chooseLevel(1);
        assertEquals(7, ChickenCanvas.state);
        key(-5);
        assertEquals(1, ChickenCanvas.state);
        TiledLayer layer = canvas.board.getLayer();
        assertEquals(8, layer.getCell(0, 1));
        assertEquals(1, layer.getCell(1, 1));
        assertEquals(6, layer.getCell(6, 6));
    }

    @Test
    public void aLockedLevelDoesNothing() throws Exception {
        // Expects only level 1 to be unlocked, so touching level 2 leaves state 0.
        chooseLevel(2);
        assertEquals(0, ChickenCanvas.state);
    }

    @Test
    public void keysAndTouchButtonsSlideTilesWhileTheChickenWalks() throws Exception {
        chooseLevel(1);
        Enemy enemy = (Enemy) field("enemy");
        Bonus bonus = (Bonus) field("bonus");
        int[] frames = new int[4];
        // Start and paint run in one event-thread call so no timer paint comes between the frame
        // readings.
        MenuTest.onEventThread(() -> {
            canvas.keyPressed(-5);
            frames[0] = enemy.frame;
            frames[1] = bonus.frame;
            canvas.paint(MenuTest.screen.getGraphics());
            frames[2] = enemy.frame;
            frames[3] = bonus.frame;
        });
        assertNotEquals(frames[0], frames[2]);
        assertNotEquals(frames[1], frames[3]);
        TiledLayer layer = canvas.board.getLayer();
        key(-3);
        assertEquals(1, layer.getCell(0, 1));
        assertEquals(8, layer.getCell(1, 1));
        // This touch button swaps the two tiles back, undoing the left slide.
        touch(110, 198);
        assertEquals(8, layer.getCell(0, 1));
        assertEquals(1, layer.getCell(1, 1));
        for (int i = 0; i < 20; i++) {
            paint();
        }
        assertTrue(canvas.chicken.getCellRow() > 0);
        // Text is expected in each of three bands along the top 12 pixel rows.
        assertTrue(MenuTest.whitePixels(0, 0, 58, 12) > 0);
        assertTrue(MenuTest.whitePixels(58, 0, 60, 12) > 0);
        assertTrue(MenuTest.whitePixels(118, 0, 58, 12) > 0);
    }

    @Test
    public void noMoveLeavesTheBoardOrTakesTheChickensCell() throws Exception {
        chooseLevel(1);
        TiledLayer layer = canvas.board.getLayer();
        MenuTest.onEventThread(() -> {
            canvas.keyPressed(-4);
            canvas.keyPressed(-1);
        });
        assertEquals(1, layer.getCell(2, 1));
        assertEquals(0, canvas.chicken.getCellRow());
        assertEquals(3, layer.getCell(2, 0));
        // Three left moves go past the board's edge, and the extra ones must be ignored.
        key(-3);
        key(-3);
        key(-3);
        assertEquals(1, layer.getCell(0, 1));
    }

    @Test
    public void loadingALevelAlwaysPlacesTheBonus() throws Exception {
        int[][] map = new com.sensiblemobiles.ChickenSaver.LevelLoader().loadLevel("/res/level/level_1.txt", 7, 7);
        for (int i = 0; i < 50; i++) {
            Object previous = field("bonus");
            // Loads the level directly, fifty times, and each load must make a new bonus object.
            MenuTest.onEventThread(() -> canvas.loadLevel(map));
            assertNotSame(previous, field("bonus"));
        }
    }

    @Test
    public void winningALevelShowsLevelUpThenTheNextIntroAndKeepsTheUnlock() throws Exception {
        chooseLevel(1);
        key(-5);
        winLevel();
        assertEquals(4, ChickenCanvas.state);
        assertEquals(2, LevelSelection.getUnlockedLevel());
        // Level up moves on by itself on the canvas's timer, so this waits in real time, up to
        // five seconds.
        for (int i = 0; i < 100 && ChickenCanvas.state == 4; i++) {
            Thread.sleep(50);
        }
        assertEquals(7, ChickenCanvas.state);
        assertEquals(2, field("level"));
    }

    @Test
    public void timeUpShowsGameOverAndBackReturnsToTheTitle() throws Exception {
        chooseLevel(1);
        key(-5);
        clearBonus();
        ((java.util.Timer) field("timer")).cancel();
        // The canvas timer was just stopped, so this loop calls tickTransition itself before each
        // paint until time runs out.
        for (int i = 0; i < 2000 && ChickenCanvas.state != 2; i++) {
            MenuTest.onEventThread(() -> {
                canvas.tickTransition();
                canvas.paint(MenuTest.screen.getGraphics());
            });
        }
        assertEquals(2, ChickenCanvas.state);
        key(-7);
        assertEquals(0, ChickenCanvas.state);
    }

    @Test
    public void pastLevelTwentyShowsGameCompleteAndBackReturnsToTheTitle() throws Exception {
        // Writes the unlock straight to the record store so level 20, on the second page, can be
        // chosen.
        LevelSelection.setUnlockedLevel(20);
        chooseLevel(20);
        key(-5);
        assertEquals(20, field("level"));
        winLevel();
        assertEquals(5, ChickenCanvas.state);
        key(-7);
        assertEquals(0, ChickenCanvas.state);
    }

    @Test
    public void backDuringPlayClearsTheRoundAndShowsTheMenu() throws Exception {
        chooseLevel(1);
        key(-5);
        paint();
        key(-7);
        paint();
        assertEquals(0, field("score"));
        assertEquals(0, ChickenCanvas.state);
        assertSame(MainMenu.instance, MenuTest.current());
    }

    @Test
    public void theChickenTurnsOnTheTopRow() throws Exception {
        // Boards are written row by row from the top, and the chicken starts on the top row.
        load("2238492", "2267232", "2222232", "2222232", "2222232", "2222232", "1222232");
        walkTo(4, 0);
        walkTo(5, 2);
    }

    @Test
    public void aChickenStuckOnTheBottomRowOrTheRightColumnWaitsThere() throws Exception {
        load("2232222", "2232222", "2232222", "2232222", "2232222", "2132222", "2232222");
        // Each board leads the chicken's path to the bottom row or the right column after one
        // slide, where it must then wait.
        walkTo(2, 4);
        key(-4);
        walkTo(2, 6);
        staysOn(2, 6);
        load("2232222", "2264449", "2222223", "2222213", "2222223", "2222222", "2222222");
        walkTo(6, 2);
        key(-4);
        walkTo(6, 4);
        staysOn(6, 4);
        load("2232222", "2264444", "2222212", "2222222", "2222222", "2222222", "2222222");
        walkTo(4, 1);
        key(-1);
        walkTo(6, 1);
        staysOn(6, 1);
    }
}
