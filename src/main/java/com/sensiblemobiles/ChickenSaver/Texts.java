/*
 * Fixed English strings for the help screen and the level intro.
 */
package com.sensiblemobiles.ChickenSaver;

public final class Texts {

    public static String helpText = "Lead the chicken home. It walks along the path tiles by itself, "
            + "starting at the top of the board. Use the arrow keys or the touch buttons to slide a "
            + "tile into the empty cell and lay the path. Pick up the bonus for 200 points, then "
            + "bring the chicken to the enemy at the bottom to clear the level before time runs out.";

    /**
     * Holds a single intro, telling the player that any key or touch starts the level.
     */
    public static String[] introTexts = {
        "Slide the tiles to build a path through the bonus and down to the enemy. Press any key or touch to start."
    };
}
