/*
 * Runs the chicken game screen as a state machine on the static state field: title/level select,
 * intro, play, pause (full-screen ad), level-up, game over, complete and credits. Each paint draws
 * the current state and, during play, also advances the game: it checks the time limit, animates
 * the enemy and bonus, moves the chicken and tests collisions. A GameTimerTask scheduled every 100
 * ms drives tickTransition, which runs the play clock and ends the level-up screen. Key and touch
 * input change state; touches on the drawn buttons are turned into synthetic key codes and sent
 * through keyPressed. Actions that must wait for an ad are stored in nextAction, and
 * handleNextAction runs them once the pause ad finishes.
 */
package unnamed;

import com.sensiblemobiles.ChickenSaver.ChickenSaver;
import com.sensiblemobiles.ChickenSaver.LevelLoader;
import com.sensiblemobiles.ChickenSaver.LevelSelection;
import com.sensiblemobiles.ChickenSaver.MainMenu;
import com.sensiblemobiles.ChickenSaver.TextBox;
import com.sensiblemobiles.ChickenSaver.Texts;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdListener;
import smapps.AdsManager;

/**
 * The constructor stores itself in the static instance field, so the code expects one live canvas
 * at a time.
 */
public final class ChickenCanvas extends Canvas implements CommandListener, BoardListener, TickListener, AdListener {

    /**
     * These state codes are instance fields that are compared against the static state. Because
     * state starts at 0, the same value as stateTitle, a new canvas opens on the title screen.
     */
    private int stateTitle = 0;
    private int stateGame = 1;
    private int stateGameOver = 2;
    private int statePause = 3;
    private int stateBonus = 4;
    private int stateComplete = 5;
    private int stateCredits = 6;
    private int stateIntro = 7;

    /**
     * While this is true the title shows the help text box. The first key or touch clears it, and
     * later input goes to level selection.
     */
    private boolean waitingForStart;
    private TextBox hud;

    /**
     * Public and static, so other classes can read or switch the current screen. Every branch in
     * paint and in the input handlers keys off this value.
     */
    public static int state = 0;
    private Timer timer;
    private Image background, backButton;
    private int canvasWidth, canvasHeight;

    private AdsManager softKeys;
    private ChickenSaver app;
    private static int topBarHeight;
    private static int bottomBarHeight;
    public static ChickenCanvas instance;
    private Image gameOverImage, levelUpImage, gameCompleteImage;

    /**
     * Deferred action read by handleNextAction once the pause ad ends: 1 returns to the menu, 3
     * shows game over, 4 advances the level. It is reset to -1 after use.
     */
    private int nextAction;
    private int score;
    BoardView board;
    /**
     * The same 7 by 7 size is passed to the board, level selection, level loader, chicken and
     * player, so all of them must agree.
     */
    private int rows = 7;
    private int cols = 7;
    private int[][] levelMap;
    /**
     * Indexed by level - 1. The 20 entries match levelCount, so adding a level means extending
     * both.
     */
    private String levelFiles[] = {"/res/level/level_1.txt",
        "/res/level/level_2.txt", "/res/level/level_3.txt",
        "/res/level/level_4.txt", "/res/level/level_5.txt",
        "/res/level/level_6.txt", "/res/level/level_7.txt",
        "/res/level/level_8.txt", "/res/level/level_9.txt",
        "/res/level/level_10.txt", "/res/level/level_11.txt",
        "/res/level/level_12.txt", "/res/level/level_13.txt", "/res/level/level_14.txt", "/res/level/level_15.txt",
        "/res/level/level_16.txt", "/res/level/level_17.txt", "/res/level/level_18.txt", "/res/level/level_19.txt",
        "/res/level/level_20.txt"
    };

    private LevelSelection levelSelect;
    /**
     * Refreshed from LevelSelection.getUnlockedLevel each time a level is won, and compared with
     * level to decide whether to unlock the next one.
     */
    private int maxLevel = 1;
    private int levelCount = 20;
    private int level = 1;
    private LevelLoader levelLoader;
    private Image gameSprite;
    private Player player;
    private Image[] controlButtons;
    private Image nextButton;

    private Enemy enemy;
    Walker chicken;
    private Bonus bonus;

    /**
     * The play clock. tickTransition advances it, paint compares minutes with timeLimit, and
     * resetRound and the level advance clear minutes and seconds.
     */
    private int minutes = 0;
    private int tenths = 0;
    private int seconds;
    /**
     * Set when the chicken touches the bonus. Until then, touching the enemy does not finish the
     * level.
     */
    private boolean hasBonus;
    private int timeLimit;
    private Command backCommand;
    /**
     * Counts timer ticks spent on the level-up screen. It is reset to 0 when the count reaches 10.
     */
    private int bonusTicks;

    public ChickenCanvas(ChickenSaver app) {
        setFullScreenMode(true);
        instance = this;
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        this.app = app;

        hud = new TextBox();

        // The ads manager gets this canvas as its listener. Its top and bottom banner heights
        // reserve strips that the HUD layout, the touch hit tests and the score line all avoid.
        softKeys = AdsManager.getInstance(this.app, canvasWidth, canvasHeight, this, this, ChickenSaver.isRFWP);
        topBarHeight = softKeys.getTopAdHeight(); // reserved top area
        bottomBarHeight = softKeys.getBottomAdHeight(); // reserved bottom area

        // The text box fills the space between the banners, less 10 pixels. For example, a
        // 320-pixel-high canvas with bars of 30 and 40 gives 320 - 70 - 10 = 240 pixels, placed at
        // y = 36.
        hud.setSize(CommonUtil.percent(canvasWidth, 96), (canvasHeight - (topBarHeight + bottomBarHeight)) - 10);
        hud.setPosition(CommonUtil.percent(canvasWidth, 2), topBarHeight + 6);
        hud.setText(Texts.helpText);

        waitingForStart = true;

        levelLoader = new LevelLoader();
        // On this device a BACK command replaces the drawn back button. paint skips drawing the
        // back image there, and commandAction maps the command to the same -7 path.
        if (ChickenSaver.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }

        // Any IOException skips every remaining step of this block, including creating the board,
        // the level selection and the control buttons.
        try {
            gameSprite = Image.createImage("/res/game/gameSprite.png");
            gameOverImage = Image.createImage("/res/game/gameover.png");
            // The result overlays are scaled to 60% of the width and 20% of the height. On 240x320
            // that is 144x64.
            gameOverImage = CommonUtil.resizeImage(gameOverImage, (canvasWidth * 60) / 100, (canvasHeight * 20) / 100);
            levelUpImage = Image.createImage("/res/game/levelUp.png");
            levelUpImage = CommonUtil.resizeImage(levelUpImage, (canvasWidth * 60) / 100, (canvasHeight * 20) / 100);
            gameCompleteImage = Image.createImage("/res/game/gamecomp.png");
            gameCompleteImage = CommonUtil.resizeImage(gameCompleteImage, (canvasWidth * 60) / 100, (canvasHeight * 20) / 100);
            backButton = Image.createImage("/res/menu/back.png");
            // The back and next buttons are 20% by 12%, for example 48x38 on 240x320. The touch
            // hit tests use these scaled sizes.
            backButton = CommonUtil.resizeImage(backButton, (canvasWidth * 20) / 100, (canvasHeight * 12) / 100);
            background = Image.createImage("/res/game/gamebg.png");
            nextButton = Image.createImage("/res/menu/next.png");
            nextButton = CommonUtil.resizeImage(nextButton, (canvasWidth * 20) / 100, (canvasHeight * 12) / 100);

            background = CommonUtil.resizeImage(background, canvasWidth, canvasHeight);
            Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            // Safe to call repeatedly, since startTimer only creates the timer once. paint calls
            // it again in the title and game states.
            startTimer();

            board = new BoardView(getWidth(), getHeight(), cols, rows, 7, this, gameSprite, 11);
            levelSelect = new LevelSelection(canvasWidth, canvasHeight, rows, cols, levelCount);

            controlButtons = new Image[4];
            loadButtonImages();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads 1.png to 4.png, each at 13% by 10% of the screen (31x32 on 240x320). A failed file
     * leaves only its own slot null, and the loop continues. paint and pointerPressed assume index
     * 0 is up, 1 is down, 2 is left and 3 is right.
     */
    private void loadButtonImages() {
        for (int i = 0; i < controlButtons.length; i++) {
            try {
                controlButtons[i] = Image.createImage("/res/game/" + (i + 1) + ".png");
                controlButtons[i] = CommonUtil.resizeImage(controlButtons[i], (canvasWidth * 13) / 100, (canvasHeight * 10) / 100);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the grid row by row while tracking the pixel origin of each cell. It places the bonus
     * at a random cell, the enemy at column 2 of the bottom row and the chicken at column 2 of the
     * top row. It creates the player at each cell whose map value is 1. The board then receives
     * the map.
     */
    public final void loadLevel(int[][] levelMap) {
        this.levelMap = levelMap;

        board.reset();
        int x = board.getStartX();
        int y = board.getStartY();
        int cellHeight = board.getCellHeight();
        int cellWidth = board.getCellWidth();
        // random cell for the bonus
        int bonusRow = CommonUtil.randomBetween(1, 6);
        int bonusCol = CommonUtil.randomBetween(0, 7);
        // x and y hold the top-left pixel of the current cell. x moves one cell width per column
        // and rewinds at the end of each row, while y moves one cell height per row.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                if(row==bonusRow && col==bonusCol){
                    // A new bonus is made only when the loop reaches the chosen cell. Otherwise
                    // the field keeps whatever it held before.
                    bonus = new Bonus(x, y, board.getCellHeight());
                }
                if (row == rows - 1 && col == 2) {
                    enemy = new Enemy(x, y, board.getCellHeight());
                } else if (row == 0&& col== 2) {
                    try {
                        // The chicken starts moving and animated, with its speed taken from the
                        // cell size. For example, a 32-wide, 30-high cell gives 32 / (30 / 3) = 3
                        // pixels per step.
                        chicken = new Walker(x, y, row, col, board.getCellHeight());
                        chicken.setMap(board.getLayer());
                        chicken.setColCount(cols);
                        chicken.setRowCount(rows);
                        chicken.setLimits(getWidth(), getHeight());
                        chicken.setMoving(true);
                        chicken.faceDown(4);
                        chicken.setAnimated(true);
                        Image cSprite = Image.createImage("/res/game/chicken_down.png");
                        // The sheet is scaled to twice the cell width and one cell height to match
                        // the 2 by 1 frame layout passed to loadSprite.
                        cSprite = CommonUtil.resizeImage(cSprite, board.getCellWidth() << 1, board.getCellHeight());
                        chicken.loadSprite(cSprite, 2,1);
                        chicken.setSpeed(board.getCellWidth() / (board.getCellHeight() / 3));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                // If several cells hold 1, each one replaces the previous player, so the last such
                // cell in row-major order wins.
                if (levelMap[row][col] == 1) {
                    try {
                        player = new Player(x, y, row, col,this);
                        player.setLayer(board.getLayer());
                        player.setColumns(cols);
                        player.setSpeedX(1);
                        player.setSpeedY(1);
                        player.setCellHeight(board.getCellHeight());
                        player.setRows(rows);
                        Image spriteImage = Image.createImage("/res/game/player.png");
                        // The sheet width is the cell width times the player's frame columns,
                        // doubled by the shift. Its height is one cell per frame row.
                        spriteImage = CommonUtil.resizeImage(spriteImage, (cellWidth * player.getFrameColumns()) << 1,
                                board.getCellHeight() * player.getFrameRows());
                        player.setSpriteImage(spriteImage, 2,1);
                        player.setVisible(true);
                        player.setCellWidth(board.getCellWidth());
                        player.setStepSize(1);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                x += cellWidth;
            }
            y += cellHeight;
            x = board.getStartX();
        }

        // The map is handed to the board only after every sprite has been placed.
        board.setMap(levelMap);
        resetGrid();
    }

    /**
     * Besides drawing, each frame changes game state: the time limit, enemy and bonus frames,
     * chicken movement and collisions all advance here, so game speed follows the repaint rate.
     * Setting fulladSkipAction to 2 keeps handleNextAction from routing ad results to the main
     * menu.
     */
    protected final void paint(Graphics graphics) {
         ChickenSaver.midlet.fulladSkipAction = 2;
        if (state == stateTitle) {
            startTimer();
            level = 1;
            if (waitingForStart) {
                graphics.drawImage(MainMenu.background, canvasWidth / 2,
                        canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

                graphics.setColor(0xFFFFFF);
                hud.paint(graphics);
                // Restores the full-canvas clip after the text box paints, so the prompt drawn
                // below it is not cut off.
                graphics.setClip(0, 0, canvasWidth, canvasHeight);
                graphics.drawString("Press any key / touch", canvasWidth / 2, canvasHeight - softKeys.getBottomAdHeight() - 5,
                        Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                graphics.setColor(0xFFFFFF);
                levelSelect.paint(graphics);
            }
        } else if (state == stateGame) {
            startTimer();

            // Only levels 1, 4 and 7 get their own limit; every other level, including 2, 3, 5 and
            // 6, gets 6. The limit is compared against the minutes of the clock.
            if (level == 1) {
                timeLimit = 3;
            } else if (level == 4) {
                timeLimit = 4;
            } else if (level == 7) {
                timeLimit = 5;
            } else {
                timeLimit = 6;
            }

            // Reaching the limit hands control to the full-screen ad in the pause state. Action 3
            // then moves to stateGameOver, which draws the game-over image.
            if (minutes == timeLimit) {
                // The switch takes effect on the next paint. The rest of this frame still draws
                // the board and sprites.
                state = this.statePause;
                nextAction = 3;
            }

            graphics.drawImage(background, canvasWidth / 2, canvasHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);

            board.paint(graphics);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("Score:" + score,
                    0, softKeys.getTopAdHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.drawString("Level:" + level,
                    canvasWidth / 2, softKeys.getTopAdHeight(), Graphics.TOP | Graphics.HCENTER);
            // The clock is shown as minutes and seconds, with a zero pad. For example,
            // minutes 2 and seconds 7 shows "02 : 07". The "0" before minutes assumes minutes stays
            // below 10, which holds while timeLimit is at most 6.
            graphics.drawString("0" + minutes + " : " + (seconds < 10 ? "0" : "") + seconds,
                    canvasWidth, softKeys.getTopAdHeight(), Graphics.TOP | Graphics.RIGHT);

            // The player is null when no cell held 1 or its sprite failed to load before it was
            // ever set.
            if (player != null) {
                player.paint(graphics);
            }

            if (MainMenu.touchControls) {
                // Refreshed here because pointerPressed hit-tests against this field, so the touch
                // areas follow the last drawn layout. With a 40-pixel bar and 31x32 buttons on
                // 240x320, up spans y 216 to 248, down spans 248 to 280, and left and right are
                // raised half a button, with bottoms at 264.
                bottomBarHeight = softKeys.getBottomAdHeight();
                graphics.drawImage(controlButtons[0], canvasWidth / 2,
                        (canvasHeight - bottomBarHeight) - controlButtons[0].getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                graphics.drawImage(controlButtons[1], canvasWidth / 2,
                        canvasHeight - bottomBarHeight, Graphics.BOTTOM | Graphics.HCENTER);
                graphics.drawImage(controlButtons[2], (canvasWidth / 2) - (controlButtons[2].getWidth() / 2),
                        (canvasHeight - bottomBarHeight) - (controlButtons[2].getHeight() / 2), Graphics.BOTTOM | Graphics.RIGHT);
                graphics.drawImage(controlButtons[3], (canvasWidth / 2) + (controlButtons[3].getWidth() / 2),
                        (canvasHeight - bottomBarHeight) - (controlButtons[3].getHeight() / 2), Graphics.BOTTOM | Graphics.LEFT);
            }
            enemy.sprite.setPosition(enemy.x, enemy.y);
            enemy.sprite.setFrame(enemy.frame);
            // The enemy and the bonus alternate frames 0 and 1 on every paint.
            enemy.frame++;
            if (enemy.frame == 2) {
                enemy.frame = 0;
            }
            enemy.sprite.paint(graphics);

            chicken.paintAndMove(graphics);

            if (bonus != null) {
                bonus.sprite.setPosition(bonus.x, bonus.y);
                bonus.sprite.setFrame(bonus.frame);
                bonus.frame++;
                if (bonus.frame == 2) {
                    bonus.frame = 0;
                }
                bonus.sprite.paint(graphics);
            }
            // Touching the enemy only counts once the bonus has been collected. Without hasBonus,
            // a collision here does nothing. Action 4 then advances the level once the pause ad is
            // done. Sprite boxes are compared: MicroEmulator's pixel-level test throws on any frame but
            // the first.
            if (hasBonus && chicken != null && enemy != null) {
                if (chicken.getSprite().collidesWith(enemy.sprite, false)) {
                    nextAction = 4;
                    state = statePause;
                }
            }
            // Taking the bonus adds 200 and clears the field, so it is counted once and no longer
            // drawn. The enemy check runs before this one, so a win can register no earlier than
            // the frame after pickup.
            if (chicken != null && bonus != null) {
                if (chicken.getSprite().collidesWith(bonus.sprite, false)) {
                    score+=200;
                    bonus=null;
                    hasBonus=true;
                }
            }

        } else if (state == stateIntro) {
            graphics.drawImage(background, canvasWidth / 2, canvasHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);

            graphics.drawImage(MainMenu.background, canvasWidth / 2,
                    (canvasHeight) >> 1, Graphics.HCENTER | Graphics.VCENTER);

            softKeys.setFullAdMode(false);
            softKeys.paintBanners(graphics, 0, 0);

            if (!ChickenSaver.isNokiaAsha501()) {
                graphics.drawImage(backButton, canvasWidth, canvasHeight,
                        Graphics.BOTTOM | Graphics.RIGHT);
            }

            // The text box is shared with the title's help text, and this call replaces its
            // contents.
            hud.setText(Texts.introTexts[0]);
            graphics.setColor(0xF6FF00);
            hud.paint(graphics);

        } else if (state == statePause) { // state pause
            softKeys.setFullAdMode(true);
            // When paintFullAd returns false, the ad has ended. The stored nextAction then decides
            // the next state through handleNextAction.
            boolean done = softKeys.paintFullAd(graphics);
            if (!done) {
                handleNextAction(AdsManager.fullAdResult);
            }
        } else if (state == stateGameOver) {
            graphics.drawImage(background, canvasWidth / 2, canvasHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);

            graphics.drawImage(MainMenu.background, canvasWidth / 2,
                    (canvasHeight) >> 1, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(gameOverImage, canvasWidth / 2, canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (state == stateBonus) {
            graphics.drawImage(background, canvasWidth / 2, canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(MainMenu.background, canvasWidth / 2, (canvasHeight) >> 1, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(levelUpImage, canvasWidth / 2, canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (state == stateComplete) {
            graphics.drawImage(background, canvasWidth / 2, canvasHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(MainMenu.background, canvasWidth / 2,
                    (canvasHeight) >> 1, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(gameCompleteImage, canvasWidth / 2, canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (state == stateCredits) {
            graphics.drawImage(MainMenu.background, canvasWidth / 2,
                    (canvasHeight) >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }

        // A common footer for every state except pause: banners, full-ad mode turned off, and the
        // drawn back button on devices without the BACK command.
        if (state != statePause) {
            softKeys.paintBanners(graphics, 0, 0);

            softKeys.setFullAdMode(false);
            if (!ChickenSaver.isNokiaAsha501()) {
                graphics.drawImage(backButton, canvasWidth,
                        canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }

        if (state == stateTitle && !waitingForStart) {
            // The next button appears only on level selection. pointerPressed uses it to flip
            // between the two pages.
            graphics.drawImage(nextButton, 0, canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
        }

    }

    private void resetGrid() {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {

            }
        }

    }

    /**
     * The key first moves banner focus: -1 selects the top banner, -2 the bottom, and any other
     * key clears focus. The state checks that follow are separate ifs, not else-ifs, so the key
     * that moves intro to game is also passed to player.handleKey in the same call.
     */
    protected final void keyPressed(int keyCode) {
        if (keyCode == -1) {
            softKeys.selectBanner(true, false);
        } else if (keyCode == -2) {
            softKeys.selectBanner(false, true);
        } else {
            softKeys.selectBanner(false, false);
        }

        if (state == stateIntro) {
            state = stateGame;
        }

        if (state == stateTitle) {
            if (waitingForStart) {
                waitingForStart = false;
            } else {
                levelSelect.keyPressed(keyCode);
                level = levelSelect.selectedIndex + 1;
            }

        }
        if (state == stateGame) {
            if (player != null) {
                player.handleKey(keyCode);
            }
        }

        // -7 acts as back. During play it clears the round and goes through the pause ad with
        // action 1. From game over or complete it returns to the title, and from the title it
        // leaves to the main canvas.
        if (keyCode == -7) {
            softKeys.selectBanner(false, false);
            if (state == stateGame) { // game
                resetRound();
                state = statePause;
                nextAction = 1;
            } else if (state == stateGameOver || state == stateComplete) {
                resetRound();
                state = stateTitle;
            } else if (state == stateTitle) {
                ChickenSaver.midlet.callMainCanvas();
            }

        }

        // Every key is also forwarded to the ads manager before the repaint.
        softKeys.keyPressed(keyCode);

        repaint();

    }

    /**
     * On the title screen, touches are checked in order: the next button at bottom left, the back
     * button at bottom right, then the rest of the screen. Bounds are strict, so with a 48x38 next
     * button on a 320-high screen, y must lie between 282 and 320 and x between 0 and 48,
     * endpoints excluded.
     */
    protected final void pointerPressed(int x, int y) {
        if (state == stateIntro) {
            state = stateGame;
        }
        if (state == stateTitle) {
            if (y > canvasHeight - nextButton.getHeight() && y < canvasHeight
                    && x > 0 && x < nextButton.getWidth()) {
                // Toggles between pages 0 and 1. Both paths return, so the touch never reaches the
                // level selection or the ads manager.
                if (levelSelect.page == 1) {
                    levelSelect.page = 0;
                    return;
                } else if (levelSelect.page == 0) {
                    levelSelect.page = 1;
                }
                return;
            }
            if (y > canvasHeight - backButton.getHeight() && y < canvasHeight
                    && x > canvasWidth - backButton.getWidth() && x < canvasWidth) {
                keyPressed(-7);
                return;
            }
            if (waitingForStart) {
                waitingForStart = false;
            } else {
                levelSelect.pointerPressed(x, y);
                level = levelSelect.selectedIndex + 1;
            }
        }
        if (state == stateGameOver || state == stateComplete) {
            // On these screens only the x range of the back button is tested, so a touch at any
            // height in that column counts as back.
            if (x > canvasWidth - backButton.getWidth() && x < canvasWidth) {
                keyPressed(-7);
                return;
            }

        }
        if (state == stateGame) {
            // A touch in a banner strip selects that banner, except in the column under the back
            // button. A touch anywhere else clears the selection.
            if (y > 0 && y < softKeys.getTopAdHeight()) {
                if (x > 0 && x < canvasWidth - backButton.getWidth()) {
                    softKeys.selectBanner(true, false);
                }
            } else if (y > canvasHeight - softKeys.getBottomAdHeight() && y < canvasHeight) {
                if (x > 0 && x < canvasWidth - backButton.getWidth()) {
                    softKeys.selectBanner(false, true);
                }
            } else {
                softKeys.selectBanner(false, false);
            }

            if (!ChickenSaver.isNokiaAsha501() && y > canvasHeight - backButton.getHeight() && y < canvasHeight
                    && x > canvasWidth - backButton.getWidth() && x < canvasWidth) {
                keyPressed(-7);
                return;
            }

            // These rectangles mirror the button positions drawn in paint and send -1 to -4
            // through keyPressed. As a result, the up and down arrows also move banner focus, as
            // those codes do for real keys. With the numbers above, up covers y 216 to 248 and x
            // 105 to 135.
            if (y < canvasHeight - (bottomBarHeight + controlButtons[0].getHeight()) &&
                    y > canvasHeight - (bottomBarHeight + (controlButtons[0].getHeight() << 1))
                    && x < (canvasWidth / 2) + (controlButtons[0].getWidth() / 2) && x > (canvasWidth / 2) - (controlButtons[0].getWidth() / 2)) {
                keyPressed(-1);
            } else if (y < canvasHeight - bottomBarHeight && y > canvasHeight - (bottomBarHeight + controlButtons[0].getHeight())
                    && x < (canvasWidth / 2) + (controlButtons[0].getWidth() / 2) && x > (canvasWidth / 2) - (controlButtons[0].getWidth() / 2)) {
                keyPressed(-2);
            } else if (y < canvasHeight - (bottomBarHeight + controlButtons[2].getHeight() / 2) &&
                    y > canvasHeight - (bottomBarHeight + (controlButtons[2].getHeight() / 2) + controlButtons[2].getHeight())
                    && x < (canvasWidth / 2) - (controlButtons[2].getWidth() / 2) && x > (canvasWidth / 2) - (controlButtons[2].getWidth() / 2) - controlButtons[2].getWidth()) {
                keyPressed(-3);
            } else if (y < canvasHeight - (bottomBarHeight + controlButtons[2].getHeight() / 2) &&
                    y > canvasHeight - (bottomBarHeight + (controlButtons[2].getHeight() / 2) + controlButtons[2].getHeight())
                    && x > (canvasWidth / 2) + (controlButtons[3].getWidth() / 2) && x < (canvasWidth / 2) + (controlButtons[2].getWidth() / 2) + controlButtons[3].getWidth()) {
                keyPressed(-4);
            }
        }

        // Every touch that reaches this point is forwarded to the ads manager, including those
        // already handled above.
        softKeys.pointerPressed(x, y);
        repaint();

    }

    private void startTimer() {
        // Creates the timer only once, so the calls from the constructor and from paint start a
        // single 100 ms schedule.
        if (timer == null) {
            timer = new Timer();
            GameTimerTask timerTask = new GameTimerTask(this);
            timer.schedule(timerTask, 0, 100);
        }
    }

    /**
     * The bonus screen lasts 10 ticks, roughly one second at the 100 ms schedule, before the intro
     * shows. A key or touch on the intro then starts the game. In the game ten ticks make one
     * second of the clock.
     */
    public final void tickTransition() {
        if (state == stateBonus) {
            bonusTicks++;
            if (bonusTicks == 10) {
                bonusTicks = 0;
                state = stateIntro;
            }
        } else if (state == stateGame) {
            // seconds rolls over only when a tick begins with it at 60. For example, with seconds
            // 59 and tenths 9, one tick makes seconds 60. The next tick raises minutes and sets
            // seconds to 0, so the clock reads 60 for one tick.
            tenths++;
            if (seconds == 60) {
                minutes++;
                seconds = 0;
            }
            if (tenths == 10) {
                tenths = 0;
                seconds++;
            }
        }
    }

    /**
     * The round's score, clock and bonus flag are cleared, but the tenths count is left alone.
     */
    private void resetRound() {
        // Called before leaving play through back, and before returning to the title from game
        // over or complete. The level itself is kept.
        score = 0;
        minutes = 0;
        seconds = 0;
        hasBonus=false;
    }

    /**
     * The argument is used only when the ad was started by the main menu. Otherwise the stored
     * field this.nextAction chooses the action, and the argument is ignored.
     */
    public final void handleNextAction(int nextAction) {
        if (ChickenSaver.midlet.fulladSkipAction == 1) {
            MainMenu.instance.handleNextAction(nextAction);
            return;
        }

        if (this.nextAction == 1) { // menu
            state = stateTitle;
            ChickenSaver.midlet.callMainCanvas();

        } else if (this.nextAction == 2) {
            
        } else if (this.nextAction == 3) { // time is up
            state = stateGameOver;
        } else if (this.nextAction == 4) { // next level
             state=stateBonus;
                // Unlocks the next level only when the player has just beaten the highest unlocked
                // one. For example, unlocked 3 while playing 3 gives level 4 and stores 4.
                // Replaying 2 moves on to 3 without storing anything.
                maxLevel = LevelSelection.getUnlockedLevel();
                if (maxLevel < levelCount && level == maxLevel) {
                    maxLevel++;
                    level++;
                    LevelSelection.setUnlockedLevel(level);
                } else {
                    level++;
                    // Winning level 20 makes level 21, which is past levelCount. The game shows
                    // the complete screen and returns before any map is loaded.
                    if (level > levelCount) {
                        state = stateComplete;
                        this.nextAction = -1;
                        repaint();
                        return;
                    }
                }
                // Loads the next map from the file list and rebuilds the sprites. The clock and
                // bonus flag are reset, but the score carries over and gains a random amount
                // between 200 and 300.
                levelMap = levelLoader.loadLevel(levelFiles[level - 1], cols, rows);
                loadLevel(levelMap);
                resetGrid();
                seconds = 0;
                minutes=0;
                score+=CommonUtil.randomBetween(200, 300);
                hasBonus=false;
        }

        // Clearing the action means a repeated call finds nothing to run and only repaints.
        this.nextAction = -1;
        repaint();
    }

    public final void refresh() {
        // Lets other objects request a redraw of this canvas.
        repaint();
    }

    public final void commandAction(Command c, Displayable d) {
        // The BACK command follows the same path as the drawn back button, through keyPressed(-7).
        if (c == backCommand) {
            keyPressed(-7);
        }
    }

}
