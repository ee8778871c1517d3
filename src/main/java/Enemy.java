/**
 * Common contract for enemies; DoMovement returns false once the enemy has left its range, true
 * while it stays.
 */
interface Enemy {

    /**
     * The sound to be played constantly while in the game
     */
    public int GetLoopSound();

    /**
     * Moves <tt>this</tt> by one game-loop
     */
    public boolean DoMovement(float[] player, float gamePosition);

    /**
     * The sound to be played the current gameloop. Only called once per sound
     */
    public int GetSound();

    /**
     * Gets the coordinates to be given to the sprite engine
     */
    public int GetCoords(float coords[], int mode);

    /**
     * Determine if <tt>this</tt> is a {@link Mover}, {@link Car} etc.
     */
    public String getName();
}
