// Plain stand-in for Google Mobile Ads' AdapterStatus: one mediation adapter's start-up result.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getInitializationState.
 */
public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
