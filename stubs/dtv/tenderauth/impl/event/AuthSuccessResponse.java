// Stand-in for the POS host's approved response, used for manual authorizations.
package dtv.tenderauth.impl.event;

import dtv.tenderauth.IAuthProcess;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.impl.AbstractAuthRequest;

public class AuthSuccessResponse extends AbstractAuthResponse {
    public AuthSuccessResponse(IAuthProcess argProcess, IAuthRequest argRequest, String argAuthorizationCode) {
        super(argProcess, argRequest, argAuthorizationCode);
        setSuccess(true);
        if (argRequest instanceof AbstractAuthRequest) {
            setAmount(((AbstractAuthRequest) argRequest).getAmount());
        }
    }
}
