/*
 * Generates fractal value noise. The constructor shuffles a seeded permutation table. generate
 * first calls reset, then works through each point row by row. At each point it samples every
 * octave, centres the sample and hands it to accumulate, then ends the point with writeSample. The
 * static addObject and drawBackground are scene and widget helpers that share no state with the
 * noise.
 */
package unnamed;

import java.util.Random;

/**
 * Base of the fractal noise writers: generate sums tableSize octaves of seeded value noise for
 * every point of a width by height grid, handing each octave to accumulate and each finished
 * point to writeSample. Its statics hold the four planes' collision maps and the scene and
 * widget helpers below.
 */
abstract class TimerHelper {
    /** The collision map of each plane, made during start-up. */
    static CollisionMap[] timers = new CollisionMap[4];
    int seed;
    /** Number of octaves. */
    int tableSize;
    /** Grid cells per noise cell on the first octave. */
    int scale;
    int width;
    int height;
    /**
     * Filled once in the constructor; changing seed afterwards does not reshuffle it.
     */
    private int[] permutation = new int[512];

    TimerHelper(int seed, int tableSize, int scale, int width, int height) {
        this.seed = seed;
        this.tableSize = tableSize;
        // A scale below 1 becomes 1, so the divisions in generate never divide by zero.
        this.scale = scale < 1 ? 1 : scale;
        this.width = width;
        this.height = height;
        fillPermutation(permutation, seed);
    }

    /** Fills the 512 entries with a shuffle of 0..255 seeded by seed, repeated once. */
    static final void fillPermutation(int[] permutation, long seed) {
        // A Fisher-Yates shuffle; java.util.Random is deterministic for a given seed, so the same
        // seed always gives the same table.
        Random random = new Random(seed);
        for (int i = 0; i < 256; i++)
            permutation[i] = i;
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int swap = permutation[i];
            permutation[i] = permutation[j];
            permutation[j] = swap;
        }
        // The copy into 256..511 lets corner index permutation[x] + y, up to 255 + 255, without
        // wrapping.
        for (int i = 0; i < 256; i++)
            permutation[256 + i] = permutation[i];
    }

    abstract void reset(int guard);

    abstract void accumulate(int octave, int amount, boolean keep);

    abstract void writeSample(int sample);

    /** Value noise at (x, y) in 1/4096 of a cell, from 0 to 4095. */
    private final int noise(int x, int y) {
        // The high bits pick the cell and the low 12 bits the position inside it; for example, x
        // 5000 is cell 1 at 904.
        int cellX = x >> 12;
        int cellY = y >> 12;
        int fx = x & 0xfff;
        int fy = y & 0xfff;
        int a = corner(cellX, cellY);
        int b = corner(cellX + 1, cellY);
        int c = corner(cellX, cellY + 1);
        int d = corner(cellX + 1, cellY + 1);
        int sx = AreaSettings.fixedPointCurve(fx, 286688876);
        int sy = AreaSettings.fixedPointCurve(fy, 286688876);
        // Bilinear blend in 12-bit fixed point: top mixes a to b along x, bottom mixes c to d,
        // then the two are mixed along y.
        int top = a + ((b - a) * sx >> 12);
        int bottom = c + ((d - c) * sx >> 12);
        return top + ((bottom - top) * sy >> 12);
    }

    private final int corner(int x, int y) {
        // Corner values run from 0 to 4080, and the & 0xff makes the lattice repeat every 256
        // cells.
        return permutation[permutation[x & 0xff] + (y & 0xff)] << 4;
    }

    /** Writes every point of the grid, row by row. */
    final void generate() {
        reset(255);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int octave = 0; octave < tableSize; octave++) {
                    // Shift binds after addition, so this is x << (12 + octave) and each octave
                    // doubles the frequency. For example, x 3, scale 8 and octave 1 give (3 << 13)
                    // / 8 = 3072.
                    int px = (x << 12 + octave) / scale;
                    int py = (y << 12 + octave) / scale;
                    // Subtracting 2048 centres each octave's sample around zero before it is
                    // summed.
                    accumulate(octave, noise(px, py) - 2048, true);
                }
                // A constant 0 is always passed, so a point's value can only come from what
                // accumulate stored.
                writeSample(0);
            }
        }
    }

    /** Puts the object into the tile at (x, y) of plane and links it into the scene's lists. */
    static final void addObject(int plane, int x, int y, SceneObjectBase object) {
        MinimapIcon tile = ModelBuilder.getTile(plane, x, y);
        // A null tile leaves the object neither placed nor linked into the scene lists.
        if (tile != null) {
            tile.sceneObject = object;
            SceneEntity3.addToTileGrid(object, false);
        }
    }

    /** Clears the area of the widget at (x, y) before the world is drawn into it. */
    static final void drawBackground(int y, InterfaceComponent widget, int x, int guard) {
        // Fills the widget's width and height at x, y with the renderer's current fill state.
        BaseDefinition.renderer.fillRect(x, y, widget.width, widget.height);
    }
}
