/*
 * Wraps one value so that equality, hash code and string form all follow that value alone.
 */
package me.sync.admob

class Event<T>(val data: T) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is Event<*>) {
            return false
        } else {
            val other2 = other as Event<*>
            return this.data == other2.data
        }
    }

    override fun hashCode(): Int {
        // A null value hashes to 0, which agrees with equals treating two null-valued events as
        // equal.
        return this.data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Event(data=${this.data})"
    }
}
