// Stand-in for the POS host's declined response built by the process itself (offline, invalid).
package dtv.tenderauth.impl.event;

import dtv.i18n.IFormattable;
import dtv.tenderauth.AuthFailedActionType;
import dtv.tenderauth.IAuthProcess;
import dtv.tenderauth.IAuthRequest;

public class AuthFailedResponse extends AbstractAuthResponse {
    public AuthFailedResponse(IAuthProcess argProcess, IAuthRequest argRequest, IFormattable argMessage) {
        super(argProcess, argRequest, null);
        setMessage(argMessage);
        setAvailableActions(new AuthFailedActionType[] {AuthFailedActionType.CANCEL});
    }
}
