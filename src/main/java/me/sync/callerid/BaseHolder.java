/*
 * Abstract base with a no-argument constructor and an int overload that ignores its argument.
 */
package me.sync.callerid;

public abstract class BaseHolder {

    public BaseHolder() {
    }

    public BaseHolder(int i) {
        this();
    }
}
