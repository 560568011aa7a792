/*
 * A fixed table of five ints, with helpers that copy a prefix of it and decrement a count.
 */
package me.sync.callerid;

public final class IntArrays {
    public static final int[] DEFAULT_VALUES = new int[]{
            1,
            2,
            3,
            4,
            5
    };

    /**
     * Copies the first length entries, so length 3 gives {1, 2, 3}. A length above 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] copyPrefix(int length) {
        int[] result = new int[length];

        for(int index = 0; index < length; ++index) {
            result[index] = DEFAULT_VALUES[index];
        }

        return result;
    }

    /**
     * A count of 0 throws NullPointerException through throw null; any other count returns count
     * minus one.
     */
    public static int decrement(int count) {
        if (count == 0) {
            throw null;
        }
        return count - 1;
    }
}
