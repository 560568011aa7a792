/*
 * Presenter bound to a PermissionScreenNavigator that shows the consent flow, calling back when
 * done and with the ConsentResult.
 */
package me.sync.callerid;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import me.sync.admob.sdk.ConsentResult;

public interface ConsentPresenter extends ScreenInitializer, Bindable<PermissionScreenNavigator> {
    void showConsent(Function0<Unit> callback, Function1<? super ConsentResult, Unit> onResult);

    PermissionScreenNavigator getView();
}
