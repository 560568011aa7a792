package me.sync.callerid;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Yields FragmentActivity whatever the concrete type A is.
 */
public final class FragmentActivityProvider<A extends FragmentActivity> implements Factory<FragmentActivity> {

    public static <A extends FragmentActivity> FragmentActivity provideFragmentActivity(
            ActivityModule2<A> module,
            A impl
    ) {
        // Throws rather than returning null when the module yields no activity.
        return Preconditions.checkNotNullFromProvides(module.provideFragmentActivity(impl));
    }
}
