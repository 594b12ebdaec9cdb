// Stand-in for the POS host's response that asks the process to send a follow-up request.
package dtv.tenderauth.impl.event;

import dtv.tenderauth.IAuthProcess;
import dtv.tenderauth.IAuthRequest;

public class RepollResponse extends AbstractAuthResponse {
    private final IAuthRequest _repollRequest;

    public RepollResponse(IAuthProcess argProcess, IAuthRequest argRequest, IAuthRequest argRepollRequest) {
        super(argProcess, argRequest, null);
        _repollRequest = argRepollRequest;
    }

    public IAuthRequest getRepollRequest() {
        return _repollRequest;
    }
}
