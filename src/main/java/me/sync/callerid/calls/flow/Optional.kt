/*
 * Holds Optional and two helpers converting between it and nullable values.
 */
package me.sync.callerid.calls.flow

/**
 * A value that may be absent: [Some] or [None]. Unlike a nullable type it can be emitted by flows
 * and passed through Java.
 */
sealed class Optional<out T : Any> {
    abstract val value: T?
}

fun <T : Any> T?.asOptional(): Optional<T> = if (this == null) None else Some(this)

/**
 * Example: None.orElse(5) gives 5, Some(3).orElse(5) gives 3.
 */
fun <T : Any> Optional<T>.orElse(other: T): T = value ?: other
