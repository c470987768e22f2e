import java.util.Random;

/**
 * A pseudo-random generator that can be held still: while paused, next() gives its last value
 * again instead of advancing.
 */
public final class PausableRandom {
    private Random random;
    private int last;
    private boolean paused;

    public PausableRandom(long seed) {
        random = new Random(seed);
    }

    /**
     * Any int, negative ones included.
     */
    public final int next() {
        if (!paused) {
            last = random.nextInt();
        }
        return last;
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }
}
