/*
 * chunks points at the same array object as encodedStrings, not a copy, and the private
 * constructor keeps the class from being instantiated.
 */
package me.sync.callerid;

/** Chunk holder read by DeobfuscatorHelper: the same filler as {@link EncodedStrings}, no text in it. */
public final class StringChunks {

    public static final String[] chunks = EncodedStrings.encodedStrings;

    private StringChunks() {}
}
