/*
 * Rebuilds a string from a chunk array and a long key. It derives a start position from the key
 * and RandomHelper values, reads a length there, then reads that many following characters.
 */
package org.lsposed.lsparanoid;

public class DeobfuscatorHelper {

    public static final int MAX_CHUNK_LENGTH = 8191;
    private DeobfuscatorHelper() {}

    private static long getCharAt(int index, String[] chunks, long prev) {
        var seed = RandomHelper.next(prev);
        // The character sits in bits 32–47, XORed with the random value. A position maps to chunk
        // index / 8191, offset index % 8191, so 8192 reads chunk 1, offset 1.
        return (long) (chunks[index / MAX_CHUNK_LENGTH].charAt(index % MAX_CHUNK_LENGTH)) << 32 ^ seed;
    }

    public static String getString(long encoded, String[] chunks) {
        long prev = RandomHelper.seed(encoded & 0xFFFFFFFFL);
        prev = RandomHelper.next(prev);
        long next = RandomHelper.next(prev);
        int index = (int) (encoded >>> 32 ^ (prev >>> 32) & 0xFFFFL ^ (next >>> 16) & 0xFFFF0000L);
        var code = getCharAt(index, chunks, next);
        int length = (int) ((code >>> 32) & 0xFFFFL);
        var result = new char[length];
        for (int i = 0; i < length; i++) {
            code = getCharAt(index + i +1, chunks, code);
            result[i] = (char) ((code >>> 32) & 0xFFFFL);
        }
        return new String(result);
    }
}
