/*
 * Sets the single internal field of CidSetupActivity.Deps to a CidSetupActivityDeps obtained from
 * its provider. The nested Deps holder thus carries the whole nine-part bundle that
 * CidSetupActivityDeps_Factory can build.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CidSetupActivity_Deps_MembersInjector implements MembersInjector<CidSetupActivity.Deps> {
  private final Provider<CidSetupActivityDeps> internalProvider;

  public CidSetupActivity_Deps_MembersInjector(Provider<CidSetupActivityDeps> internalProvider) {
    this.internalProvider = internalProvider;
  }

  public static MembersInjector<CidSetupActivity.Deps> create(
      Provider<CidSetupActivityDeps> internalProvider) {
    return new CidSetupActivity_Deps_MembersInjector(internalProvider);
  }

  @Override
  public void injectMembers(CidSetupActivity.Deps instance) {
    // One provider lookup per injection, so repeated injection may replace the bundle with a new
    // one.
    injectInternal(instance, internalProvider.get());
  }

  public static void injectInternal(CidSetupActivity.Deps instance, CidSetupActivityDeps internal) {
    instance.internal = internal;
  }
}
