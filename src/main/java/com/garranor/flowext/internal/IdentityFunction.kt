package com.garranor.flowext.internal

/**
 * Function which returns the given value.
 */
@JvmField
internal val identityFunction: (Any?) -> Any? = { it }

/**
 * Function which returns the given value.
 * Suspend version.
 */
@JvmField
internal val identitySuspendFunction: suspend (Any?) -> Any? = { it }
