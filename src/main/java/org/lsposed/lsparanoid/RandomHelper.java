/*
 * Produces a 32-bit multiply-and-add sequence: seed keeps a long's low 32 bits, and next derives
 * each state from the one before.
 */
package org.lsposed.lsparanoid;

/**
 * Plain stand-in for the obfuscator's random helper that {@link DeobfuscatorHelper} calls: a
 * 32-bit linear congruential sequence. It reproduces no obfuscator's sequence, so nothing hidden
 * is decoded with it; its values stay within 32 bits, which makes a key's start index its high
 * 32 bits.
 */
public final class RandomHelper {

    private RandomHelper() {}

    public static long seed(long seed) {
        return seed & 0xFFFFFFFFL;
    }

    public static long next(long state) {
        // The result is masked to 32 bits, so next(0) returns 1013904223.
        return (state * 1664525L + 1013904223L) & 0xFFFFFFFFL;
    }
}
