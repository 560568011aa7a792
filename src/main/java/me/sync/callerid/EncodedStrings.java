/*
 * Builds the whole array once at class load. It computes one chunk of characters and stores the
 * same String in every slot, so memory holds a single chunk however many slots there are.
 */
package me.sync.callerid;

import java.util.Arrays;
import org.lsposed.lsparanoid.DeobfuscatorHelper;

/**
 * Chunk holder read by {@link DeobfuscatorHelper}. The hidden data is not in this project, so this
 * holds filler with no text in it: one chunk of control characters (U+0010..U+001F) in a scrambled
 * order, repeated far enough to cover every key's start index (its high 32 bits, about 646.7
 * million). Each key thus gets a stable, meaningless value of 16 to 31 such characters, distinct
 * from the other keys' values, and getString never throws.
 */
public final class EncodedStrings {

    private static final int CHUNK_COUNT = 79_000;

    public static final String[] encodedStrings = filler();

    private EncodedStrings() {}

    private static String[] filler() {
        char[] chunk = new char[DeobfuscatorHelper.MAX_CHUNK_LENGTH];
        for (int i = 0; i < chunk.length; i++) {
            // Int arithmetic wraps on overflow; index 0 stays 0 through every step and gives
            // character 0x10.
            int h = i * 0x9E3779B1;
            h ^= h >>> 15;
            h *= 0x85EBCA6B;
            // >>> binds tighter than &, so four bits are kept and every character lies in
            // 0x10..0x1F.
            chunk[i] = (char) (0x10 + (h >>> 13 & 0xF));
        }
        String[] chunks = new String[CHUNK_COUNT];
        // Every slot holds a reference to the same String instance.
        Arrays.fill(chunks, new String(chunk));
        return chunks;
    }
}
