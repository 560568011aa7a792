/*
 * Dagger factory that hands out the activity held by an ActivityHolder, and throws if the holder
 * returns null.
 */
package me.sync.callerid;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityFactory<A extends Activity> implements Factory<A> {

    private final ActivityHolder<A> holder;

    public ActivityFactory(ActivityHolder<A> holder) {
        this.holder = holder;
    }

    @Override
    public A get() {
        return provideActivity(holder);
    }

    /**
     * The static form lets generated code provide the activity without creating a factory
     * instance.
     */
    public static <A extends Activity> A provideActivity(ActivityHolder<A> holder) {
        return Preconditions.checkNotNullFromProvides(holder.provideActivity());
    }
}
