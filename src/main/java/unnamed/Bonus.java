package unnamed;

/**
 * The bonus the chicken picks up: placed and animated like the enemy, with its own image.
 */
public final class Bonus extends Enemy {

    /**
     * The image is scaled to two cells by one, giving two square frames like the enemy.
     */
    public Bonus(int x, int y, int cellSize) {
        super(x, y, cellSize, "/res/game/bonus.png");
    }
}
