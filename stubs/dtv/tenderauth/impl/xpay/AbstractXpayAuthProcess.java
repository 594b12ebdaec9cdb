// Stand-in for the POS host's base Xpay authorization process.
package dtv.tenderauth.impl.xpay;

import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.AbstractThreadedAuthProcess;
import dtv.util.crypto.EncString;

public abstract class AbstractXpayAuthProcess extends AbstractThreadedAuthProcess {

    private String _authMethodCode;

    @Override
    public void setAuthMethodCode(String argAuthMethodCode) {
        super.setAuthMethodCode(argAuthMethodCode);
        _authMethodCode = argAuthMethodCode;
    }

    /** The communicator reads the auth method's response class by this code. */
    String getAuthMethodCode() {
        return _authMethodCode;
    }

    /** A known account number is shown unless the parameter ShowAccountNumber is false. */
    protected boolean getShowAccountNumber(EncString argAccountNumber) {
        return !EncString.isEmpty(argAccountNumber)
                && Boolean.parseBoolean(getParameters().get("ShowAccountNumber", "true"));
    }

    /** The entry is the CID typed again: the request takes it and goes to the host once more. */
    @Override
    public IAuthResponse processMoreInfo(IAuthRequest argRequest, String argEntry) {
        ((AbstractXpayAuthRequest) argRequest).processReenteredCid(EncString.valueOf(argEntry));
        return processRequest(argRequest);
    }
}
