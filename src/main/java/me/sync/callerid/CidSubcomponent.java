package me.sync.callerid;

import android.app.Activity;

import dagger.Subcomponent;

/**
 * Dagger subcomponent built from ActivityModule and HiltMigrationModule: injects the after-call
 * activity and builds the graph of its fragment.
 */
@Subcomponent(modules = {ActivityModule.class, HiltMigrationModule.class})
public interface CidSubcomponent {
    void injectActivity(Activity activity);

    FragmentInjector inject(FragmentModule4 module);
}
