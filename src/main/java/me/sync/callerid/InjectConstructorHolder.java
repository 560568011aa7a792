/*
 * Empty class with an injectable no-argument constructor and no state.
 */
package me.sync.callerid;

import javax.inject.Inject;

public final class InjectConstructorHolder {

    @Inject
    public InjectConstructorHolder() {
    }
}
