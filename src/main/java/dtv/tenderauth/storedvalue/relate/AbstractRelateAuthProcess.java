/*
 * Shared response handling for Relate authorization processes. After an online request or void it
 * copies codes from the response onto the line item. On failure it builds a message from the
 * request's message keys and attaches the configured failure actions. Both update paths cast the
 * response to IRelateAuthResponse, and getAuthFailedActions further requires a RelateAuthResponse.
 */
package dtv.tenderauth.storedvalue.relate;

import dtv.tenderauth.AuthFailedActionType;
import dtv.tenderauth.ITenderAuthRequest;
import dtv.tenderauth.config.AuthFailedActionTypesConfig;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.AbstractThreadedAuthProcess;
import dtv.xst.dao.trl.IAuthorizableLineItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Common functionality for handling Relate authorization, be it gift card or stored value.
 * 
 */
public abstract class AbstractRelateAuthProcess extends AbstractThreadedAuthProcess
{

    @Override
    protected void getAuthFailedActions(IAuthResponse argResponse)
    {
        // The response must be a RelateAuthResponse, or the cast throws. An error code with no
        // action code takes the actions configured for no code (0).
        String code = ((RelateAuthResponse)argResponse).getActionCode();
        int actionCode = (code == null) ? 0 : Integer.parseInt(code);
        // The config chosen by action code supplies both the available actions and the data action
        // group key set on the response.
        AuthFailedActionTypesConfig c = getAuthFailedActionTypesConfig(actionCode);
        AuthFailedActionType[] availableActions = 
                getAuthFailedActionTypes(c, argResponse);
        argResponse.setAvailableActions(availableActions);      
        argResponse.setDataActionGroup(c.getDataActionGroupKey());         
    }

    @Override
    protected String getUnknownResponseMessageId()
    {
        return "ACTION_CODE_OTHER";
    }

    @Override
    protected IAuthResponse updateLineItemForOnline(ITenderAuthRequest argRequest, IAuthResponse argResponse, IAuthorizableLineItem argLineItem)
    {
        IRelateAuthResponse response = (IRelateAuthResponse) argResponse;

        if (argLineItem != null)
        {
            if (response.isSuccess())
            {
                argLineItem.setAuthorizationCode(response.getAuthorizationCode());
                argLineItem.setBankReferenceNumber(response.getSVATransactionId());
                // The amount is updated only on success, after the authorization code and bank
                // reference number are copied.
                updateLineAmount(argRequest, argResponse, argLineItem);
            }
            // The adjudication code is written whether or not the request succeeded, unlike the
            // void path, which sets it only on success.
            argLineItem.setAdjudicationCode(response.getResponseCode());
        }

        if (response.isSuccess())
        {
            setApprovedMessage(argResponse);
        }
        else
        {
            List<String> ids = new ArrayList<>();
            ids.addAll(Arrays.asList(argRequest.getMessageKeys(response)));
            // ACTION_CODE_OTHER is appended after the request's own message keys, so it comes last
            // in the list given to getMessage.
            ids.add(getUnknownResponseMessageId());
            response.setMessage(getMessage(response, ids));
            getAuthFailedActions(argResponse);
        }
        return response;
    }
    
    @Override
    protected IAuthResponse updateLineItemForOnlineVoid(ITenderAuthRequest argRequest, IAuthResponse argResponse, IAuthorizableLineItem argLineItem)
    {
        IRelateAuthResponse response = (IRelateAuthResponse) argResponse;
        // On a void the line item receives only the authorization and adjudication codes, and only
        // on success; the bank reference number and amount are left as they were.
        if (argLineItem != null && response.isSuccess())
        {
            argLineItem.setAuthorizationCode(response.getAuthorizationCode());
            argLineItem.setAdjudicationCode(response.getResponseCode());                        
        }

        if (!response.isSuccess())
        {
            List<String> ids = new ArrayList<>();
            ids.addAll(Arrays.asList(argRequest.getMessageKeys(response)));
            ids.add(getUnknownResponseMessageId());
            response.setMessage(getMessage(argResponse, ids));
            getAuthFailedActions(argResponse);
        }
        return argResponse;
    }
    

}
