package unnamed;

/**
 * What a BoardView is built for: the game screen that owns the board.
 */
public interface BoardListener {
}
