package me.sync.callerid;

import android.telecom.Call;

import me.sync.callerid.sdk.CidCallScreeningService$onCreate$1;
import me.sync.callerid.sdk.CidCallScreeningService$onScreenCall$1;
import me.sync.callerid.sdk.IServiceLifecycle;

public interface CallScreeningLifecycle extends IServiceLifecycle {

    /**
     * The parameter types are nested callback classes from CidCallScreeningService's onCreate and
     * onScreenCall.
     */
    void registerCreateCallback(
            CidCallScreeningService$onCreate$1 callback
    );

    void screenCall(
            Call.Details callDetails,
            CidCallScreeningService$onScreenCall$1 response
    );
}
