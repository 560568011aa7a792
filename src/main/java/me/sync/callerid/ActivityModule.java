/*
 * Holds the activity passed at construction, which getActivity and provideActivity both return.
 * provideFragmentActivity returns the FragmentActivity it is given rather than the stored
 * activity, so the two are separate inputs.
 */
package me.sync.callerid;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import dagger.Module;
import dagger.hilt.migration.DisableInstallInCheck;

/**
 * The activity an activity-scoped graph (after-call, after-SMS, setup) is built for.
 */
@Module
@DisableInstallInCheck
public class ActivityModule implements ActivityHolder<Activity>, ActivityModule2<FragmentActivity> {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public Activity provideActivity() {
        return getActivity();
    }

    @Override
    public FragmentActivity provideFragmentActivity(FragmentActivity impl) {
        return impl;
    }
}
