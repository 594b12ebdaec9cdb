// Stand-in for the POS host's request that can answer a failure with a follow-up request.
package dtv.tenderauth;

import dtv.tenderauth.event.IAuthResponse;

public interface IRepollableRequest {
    IAuthResponse getRepollResponse(IAuthProcess argAuthProcess, IAuthResponse argResponse);
}
