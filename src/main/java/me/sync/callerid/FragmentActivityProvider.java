/*
 * Dagger factory that gets an activity implementation from a provider and lets the module turn it
 * into the FragmentActivity, rejecting a null result.
 */
package me.sync.callerid;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentActivityProvider<A extends FragmentActivity> implements Factory<FragmentActivity> {

    private final ActivityModule2<A> module;

    private final Provider<A> implProvider;

    public FragmentActivityProvider(ActivityModule2<A> module, Provider<A> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    @Override
    public FragmentActivity get() {
        // Each get asks implProvider for an instance, with no caching in this class.
        return provideFragmentActivity(module, implProvider.get());
    }

    public static <A extends FragmentActivity> FragmentActivity provideFragmentActivity(
            ActivityModule2<A> module,
            A impl
    ) {
        // checkNotNullFromProvides throws a NullPointerException when the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideFragmentActivity(impl));
    }
}
