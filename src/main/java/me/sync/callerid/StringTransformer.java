/*
 * Single-method function that takes a string and returns a string.
 */
package me.sync.callerid;

public interface StringTransformer {
    String invoke(String input);
}
