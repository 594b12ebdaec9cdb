// Stand-in for the POS host's tender authorization request.
package dtv.tenderauth;

import dtv.tenderauth.event.IAuthResponse;
import dtv.xst.dao.trl.IAuthorizableLineItem;

public interface IAuthRequest {
    AuthRequestType getRequestType();

    IAuthorizableLineItem getLineItem();

    IAuthResponse[] getResponses();

    void addResponse(IAuthResponse argResponse);

    IAuthInfo getMoreAuthInfo();

    void setMoreAuthInfo(IAuthInfo argInfo);

    /** The auth number the operator typed for a manual authorization. */
    String getManualAuthNumber();

    void setManualAuthNumber(String argAuthNumber);

    void setParameter(String argName, Object argValue);

    /** Called right before the request is sent, and {@link #unloadSensitiveData()} right after. */
    void loadSensitiveData();

    void unloadSensitiveData();
}
