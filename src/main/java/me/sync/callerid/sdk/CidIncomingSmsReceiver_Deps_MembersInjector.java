/*
 * Sets the delegate field on a CidIncomingSmsReceiver.Deps holder. injectMembers pulls one
 * IIncomingSmsReceiverDelegate from the provider stored at construction and passes it to the
 * static injectDelegate, which callers can also use directly with a delegate they already hold.
 */
package me.sync.callerid.sdk;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CidIncomingSmsReceiver_Deps_MembersInjector implements MembersInjector<CidIncomingSmsReceiver.Deps> {
  private final Provider<IIncomingSmsReceiverDelegate> delegateProvider;

  public CidIncomingSmsReceiver_Deps_MembersInjector(
      Provider<IIncomingSmsReceiverDelegate> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  public static MembersInjector<CidIncomingSmsReceiver.Deps> create(
      Provider<IIncomingSmsReceiverDelegate> delegateProvider) {
    return new CidIncomingSmsReceiver_Deps_MembersInjector(delegateProvider);
  }

  @Override
  public void injectMembers(CidIncomingSmsReceiver.Deps instance) {
    // Calls get() once per injection, so whether each Deps gets a new or a shared delegate depends
    // on the provider's scope.
    injectDelegate(instance, delegateProvider.get());
  }

  public static void injectDelegate(CidIncomingSmsReceiver.Deps instance,
      IIncomingSmsReceiverDelegate delegate) {
    instance.delegate = delegate;
  }
}
