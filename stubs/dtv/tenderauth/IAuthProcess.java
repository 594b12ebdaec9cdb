// Stand-in for the POS host's tender authorization process.
package dtv.tenderauth;

import dtv.tenderauth.event.IAuthResponse;
import dtv.util.config.ParameterConfig;

public interface IAuthProcess {
    IAuthResponse processRequest(IAuthRequest argRequest);

    /** Authorizes the request with the auth number the operator typed. */
    IAuthResponse processManualAuth(IAuthRequest argRequest, String argAuthNumber);

    /** Resends the request with the extra entry the response asked for. */
    IAuthResponse processMoreInfo(IAuthRequest argRequest, String argEntry);

    void cancelRequest(IAuthRequest argRequest);

    IAuthRequest getManualAuthInfo(IAuthRequest argRequest);

    void setParameter(ParameterConfig argConfig);
}
