/*
 * Asks for consent from an Activity and reports back through two callbacks: one takes no argument,
 * the other receives the ConsentResult.
 */
package me.sync.callerid;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import me.sync.admob.sdk.ConsentResult;

public interface ConsentRequester2 {
    void requestConsent(Activity activity, Function0<Unit> onInnerAction, Function1<? super ConsentResult, Unit> onConsentResult);
}
