// Stand-in for Minecraft's RandomSource (written from the mod's calls; not the real source).
package net.minecraft.util;

import java.util.Random;

/** A seeded random source. */
public interface RandomSource {
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) {
                return r.nextInt(bound);
            }

            public boolean nextBoolean() {
                return r.nextBoolean();
            }
        };
    }

    static RandomSource create() {
        return create(System.nanoTime());
    }

    int nextInt(int bound);

    boolean nextBoolean();
}
