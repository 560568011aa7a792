package me.sync.callerid;

import android.app.Activity;

import dagger.Subcomponent;

/**
 * Draws bindings from the after-SMS activity module and UseCaseModule.
 */
@Subcomponent(modules = {CidAfterSmsActivityModule.class, UseCaseModule.class})
public interface ScreenSubcomponent {

    /**
     * Fills the injected fields of the after-SMS activity.
     */
    void injectMembers(Activity activity);

    /**
     * The fragment-level graph of the after-SMS screen.
     */
    FragmentInjector2 afterSmsFragmentComponent(AfterSmsFragmentModule module);
}
