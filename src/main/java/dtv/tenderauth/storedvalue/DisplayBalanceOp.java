/*
 * Shows the stored-value balance after authorization and records whether a balance receipt should
 * print. The ReceiptAction parameter picks the prompt: PROMPT, the default, shows the receipt
 * question, and any other value shows the plain balance display. On response, the balance info in
 * scope is published as the current receipt source. Its receipt-required flag, which
 * BalanceReceiptRule checks, is then set from the parameter or from the user's answer.
 */
package dtv.tenderauth.storedvalue;

import dtv.i18n.FormatterType;
import dtv.i18n.IFormattable;
import dtv.pos.common.ValueKeys;
import dtv.pos.framework.action.type.XstDataActionKey;
import dtv.pos.framework.op.AbstractPromptOp;
import dtv.pos.iframework.action.IXstDataAction;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.tender.voucher.VoucherBalanceInfo;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.event.IAuthResponse;
import dtv.util.IReceiptSource;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Displays the gift certificate balance (if available).
 * 
 */
public class DisplayBalanceOp extends AbstractPromptOp {

    private static final Logger logger_ = LogManager.getLogger(DisplayBalanceOp.class);
    private static final String RCPT_ACTION_NONE = "NONE";
    private static final String RCPT_ACTION_PROMPT = "PROMPT";
    private static final String RCPT_ACTION_AUTO = "AUTO";

    /**
     * Compared case-sensitively when choosing the prompt key but case-insensitively for AUTO and
     * NONE in the response. So "auto" shows the display prompt yet still forces a receipt.
     */
    private String rcptAction_ = RCPT_ACTION_PROMPT;

    @Override
    public String getDefaultPromptKey() {
        if (RCPT_ACTION_PROMPT.equals(rcptAction_)) {
            return getReceiptActionPromptKey();
        } else {
            return getDisplayActionPromptKey();
        }
    }

    @Override
    public IOpResponse handlePromptResponse(IXstEvent argEvent) {
        // VOUCHER_BALANCE_INFO must already be in scope, and it becomes the single entry in the
        // receipt source list.
        VoucherBalanceInfo balanceInfo = getScopedValue(ValueKeys.VOUCHER_BALANCE_INFO);
        List<IReceiptSource> rcptSrcList = new ArrayList<IReceiptSource>();
        rcptSrcList.add(balanceInfo);
        setScopedValue(ValueKeys.CURRENT_RECEIPT_SOURCE, rcptSrcList);
        if (RCPT_ACTION_AUTO.equalsIgnoreCase(rcptAction_)) {
            balanceInfo.setReceiptRequired(true);
        } else if (RCPT_ACTION_NONE.equalsIgnoreCase(rcptAction_)) {
            balanceInfo.setReceiptRequired(false);
        } else {
            // An unknown code, such as lowercase "prompt", is logged and then treated like PROMPT,
            // reading the user's answer.
            if (!RCPT_ACTION_PROMPT.equals(rcptAction_)) {
                logger_.error("Unknown receipt action code [" + rcptAction_ + "]");
            }
            // Assumes the event is a data action. Only a YES key marks the receipt as required;
            // any other key clears it.
            IXstDataAction action = (IXstDataAction) argEvent;
            if (action.getActionKey() == XstDataActionKey.YES) {
                balanceInfo.setReceiptRequired(true);
            } else {
                balanceInfo.setReceiptRequired(false);
            }
        }
        return HELPER.completeResponse();
    }

    @Override
    public boolean isOperationApplicable() {
        IAuthRequest authRequest = getScopedValue(ValueKeys.CURRENT_AUTH_REQUEST);
        // Applicable as soon as any response on the current auth request succeeded; the request
        // must be in scope.
        for (IAuthResponse response : authRequest.getResponses()) {
            if (response.isSuccess()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setParameter(String argName, String argValue) {
        if ("ReceiptAction".equals(argName)) {
            rcptAction_ = argValue;
        } else {
            super.setParameter(argName, argValue);
        }
    }

    protected String getDisplayActionPromptKey() {
        return "GIFT_CARD_BALANCE";
    }

    /**
     * Supplies one argument, the balance formatted as money, to whichever prompt key is in use.
     */
    protected IFormattable[] getPromptArgs(IXstEvent argEvent) {
        VoucherBalanceInfo balanceInfo = getScopedValue(ValueKeys.VOUCHER_BALANCE_INFO);
        return (new IFormattable[] { 
                _formattables.getSimpleFormattable(balanceInfo.getBalance(), 
                        FormatterType.MONEY) });
    }

    protected String getReceiptActionPromptKey() {
        return "GIFT_CARD_BALANCE_RECEIPT";
    }

}
