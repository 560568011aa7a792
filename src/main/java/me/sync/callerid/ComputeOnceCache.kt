/*
 * Thread-safe memo map: computeIfAbsent runs computeFunction at most once per key and returns the
 * stored result afterwards.
 */
package me.sync.callerid

import java.util.concurrent.ConcurrentHashMap

class ComputeOnceCache<T,R> {

    private val cache = ConcurrentHashMap<T, R>()
    fun getOrCompute(key:T, computeFunction:(T)->R):R{
        return cache.computeIfAbsent(key){ computeFunction(it)}
    }
}
