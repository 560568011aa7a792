/*
 * Gives the CallResponse builder used to reject a screened call, based on the call details.
 */
package me.sync.callerid;

import android.telecom.Call;
import android.telecom.CallScreeningService;

public interface RejectResponseBuilderProvider {

    CallScreeningService.CallResponse.Builder getRejectCallResponseBuilder(Call.Details callDetails);
}
