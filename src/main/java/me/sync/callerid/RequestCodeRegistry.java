/*
 * Maps integer request codes to AdDelegate handlers in a mutable HashMap.
 */
package me.sync.callerid;

import java.util.HashMap;

public final class RequestCodeRegistry {

    public final HashMap<Integer, AdDelegate> requestCodeHandlers = new HashMap<>();
}
