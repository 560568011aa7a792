package me.sync.callerid;

import android.telecom.Call;
import android.telecom.CallScreeningService;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import me.sync.callerid.sdk.IServiceLifecycle;

public interface CallScreeningLifecycle extends IServiceLifecycle {

    /**
     * The service's own rejection builder, so a subclass of CidCallScreeningService can change how
     * a blocked call is rejected.
     */
    void registerCreateCallback(
            RejectResponseBuilderProvider callback
    );

    /**
     * response is called once with the call's answer, possibly later and on another thread.
     */
    void screenCall(
            Call.Details callDetails,
            Function2<? super Call.Details, ? super CallScreeningService.CallResponse, Unit> response
    );
}
