/*
 * A sealed result with three cases: a value, an error or nothing. Factory2 builds only the first
 * two. Absent overrides neither equals nor hashCode, so two separate Absent instances compare as
 * unequal.
 */
package me.sync.callerid

/**
 * Represents either error, value or absence.
 */
sealed class FlowResult<out T> {
    companion object Factory2 {
        fun <T> success(value: T): FlowResult<T> = Success2(value)
        fun <T> error(error: Throwable): FlowResult<T> = Failure(error)
    }

    /**
     * Represents successful result.
     */
    data class Success2<T>(val value: T) : FlowResult<T>() {
        override fun toString(): String {
            return "FlowResult[value=$value]"
        }
    }

    /**
     * Represents error during result.
     */
    class Failure<T>(val error: Throwable) : FlowResult<T>() {
        /**
         * Equality and the hash depend on the error alone, the same way a data class would compare
         * them.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Failure<*>) return false

            if (error != other.error) return false

            return true
        }

        override fun hashCode(): Int {
            return error.hashCode()
        }

        override fun toString(): String {
            return "FlowResult[error=$error]"
        }
    }

    class Absent<T> : FlowResult<T>() {
        override fun toString(): String {
            return "FlowResult[ABSENT]"
        }
    }
}
