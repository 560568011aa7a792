/*
 * Helpers that read an HTTP status from a throwable, or test its type, using either the throwable
 * itself or the deepest cause in its chain.
 */
package me.sync.callerid

import java.io.IOException
import retrofit2.HttpException

/**
 * Returns -1 when neither the throwable nor its root cause is an HttpException; causes between the
 * two are not checked.
 */
fun Throwable.getHttpCode(): Int = getHttpCodeOrNull(this)?.toInt() ?: -1
fun getHttpCodeOrNull(throwable: Throwable): Int? = if (throwable is HttpException) throwable.code() else {
	(throwable.rootCause as? HttpException)?.code()
}

val Throwable.rootCause: Throwable
	get() {
		var fast: Throwable = this
		var slow: Throwable? = this
		var moveSlow = false
		
		// fast steps one cause per loop and slow steps one every second loop; if fast lands on
		// slow, the chain is a cycle and IllegalArgumentException is thrown.
		while (true) {
			val cause = fast.cause ?: return fast
			fast = cause
			if (fast === slow) {
				throw IllegalArgumentException("Loop in causal chain detected.", fast)
			}
			if (moveSlow) {
				slow = slow!!.cause
			}
			moveSlow = !moveSlow
		}
	}

val Throwable.isHttp: Boolean
	get() = isHttpException(this)

fun isHttpException(th: Throwable): Boolean = th is HttpException || th.rootCause is HttpException

fun isIoException(th: Throwable): Boolean = th is IOException || th.rootCause is IOException
