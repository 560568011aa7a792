/*
 * Kotlin suspend-style loader: it returns AfterCallData for a number, or the coroutine suspension
 * marker.
 */
package me.sync.callerid;

import kotlin.coroutines.Continuation;

public interface CallerInfoLoader {
    Object loadCallerInfo(String phoneNumber,
                          Continuation<? super AfterCallData> continuation);
}
