// Stand-in for the POS host's tender authorization response.
package dtv.tenderauth.event;

import dtv.i18n.IFormattable;
import dtv.pos.iframework.action.DataActionGroupKey;
import dtv.tenderauth.AuthFailedActionType;
import dtv.tenderauth.IAuthProcess;
import dtv.tenderauth.IAuthRequest;

import java.math.BigDecimal;
import java.util.Date;

public interface IAuthResponse {
    IAuthRequest getRequest();

    boolean isSuccess();

    BigDecimal getAmount();

    BigDecimal getBalance();

    String getAuthorizationCode();

    String getBankReferenceNumber();

    String getResponseCode();

    IFormattable getMessage();

    void setMessage(IFormattable argMessage);

    IAuthProcess getAuthProcess();

    void setAuthProcess(IAuthProcess argProcess);

    AuthFailedActionType[] getAvailableActions();

    void setAvailableActions(AuthFailedActionType[] argActions);

    DataActionGroupKey getDataActionGroup();

    void setDataActionGroup(DataActionGroupKey argKey);

    void setStartTimestamp(Date argDate);

    void setEndTimestamp(Date argDate);

    /** The host's explanation of a decline, where it gives one. */
    default String getErrorText() {
        return null;
    }

    /** Whether the host asks for an entry the request lacked (such as a CID) before it decides. */
    default boolean isNeedingMoreInfo() {
        return false;
    }
}
