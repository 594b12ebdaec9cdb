package dtv.tenderauth.storedvalue;

import dtv.pos.common.ValueKeys;
import dtv.pos.framework.op.Operation;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.op.IOpResponse;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthFactory;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.event.IAuthResponse;
import dtv.util.StringUtils;
import dtv.util.crypto.EncString;

import java.util.Collection;

/**
 * Finds an existing stored value auth request for the entered serial number and
 * sets it as the current auth request if:<br>
 * <ul>
 * <li>A cash out request for the account has a successful response
 * <li>No issue request for the account has a successful response
 * <li>The successful cash out response has an authorization code
 * </ul>
 * 
 */
public class FindExistingAuthOp extends Operation {

    @Override
    public IOpResponse handleOpExec(IXstEvent argEvent) {
        EncString serialNumber = getScopedValue(ValueKeys.ENTERED_SERIAL_NUMBER);
        Collection<IAuthRequest> authRequests = _transactionScope.getValue(IAuthFactory.AUTH_REQUESTS);
        // With no recorded auth requests there is nothing to reuse, and the current auth request
        // is left unchanged.
        if (authRequests == null || authRequests.isEmpty()) {
            return HELPER.completeResponse();
        }
        IAuthResponse approvalResponse = null;
        boolean redeemed = false;
        boolean issued = false;
        for (IAuthRequest element : authRequests) {
            // Only stored value requests for the entered serial number count.
            if (!(element instanceof IStoredValueAuthRequest)) {
                continue;
            }
            IStoredValueAuthRequest svReq = (IStoredValueAuthRequest) element;
            if (!serialNumber.equals(svReq.getAccountId())) {
                continue;
            }
            AuthRequestType type = svReq.getRequestType();
            if (AuthRequestType.CASH_OUT == type) {
                IAuthResponse[] responses = svReq.getResponses();
                // The loop runs from the end, so the response kept is the earliest successful one.
                for (int i = responses.length - 1; i >= 0; i--) {
                    if (responses[i].isSuccess()) {
                        approvalResponse = responses[i];
                        redeemed = true;
                    }
                }
                continue;
            }
            // Any successful issue for the same account blocks reuse of the cash out.
            if (AuthRequestType.ISSUE == type) {
                IAuthResponse[] responses = svReq.getResponses();
                for (int i = responses.length - 1; i >= 0; i--) {
                    if (responses[i].isSuccess()) {
                        issued = true;
                    }
                }
                continue;
            }
        }
        // All conditions must hold, and the kept response needs a non-empty authorization code.
        // Otherwise scope is left as is.
        if (redeemed && !issued && approvalResponse != null
                && !StringUtils.isEmpty(approvalResponse.getAuthorizationCode())) {
            setScopedValue(ValueKeys.CURRENT_AUTH_REQUEST, approvalResponse.getRequest());
        }
        return HELPER.completeResponse();
    }
}
