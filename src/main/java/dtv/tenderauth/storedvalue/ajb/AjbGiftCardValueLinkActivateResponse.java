package dtv.tenderauth.storedvalue.ajb;

import dtv.tenderauth.IAuthRequest;
import dtv.util.NumberUtils;
import dtv.util.StringUtils;
import dtv.xst.dao.trl.IAuthorizableLineItem;
import dtv.xst.dao.trl.IVoucherLineItem;

import java.math.BigDecimal;

/**
 * AJB gift card response for ValueLink, which carries the approved amount
 * in field 16 instead of the field used by AjbGiftCardResponse.
 *
 */
public class AjbGiftCardValueLinkActivateResponse extends AjbGiftCardResponse {

    private static final int   APPROVED_AMOUNT_VL         = 16;
    /**
     * Same position as CARD_BALANCE in the parent, read directly here.
     */
    private static final int   REMAINING_AMOUNT_VL        = 52;
    private static final int   OPTIONS                    = 21;
    private static final int   TRAN_TYPE                  = 10;

    /**
     * @param argRequest
     * @param argFields
     * @param argAuthorizationCode
     */
    public AjbGiftCardValueLinkActivateResponse(IAuthRequest argRequest, String[] argFields, String argAuthorizationCode) {
        super(argRequest, argFields, argAuthorizationCode);
    }

    @Override
    public String getAmountString() {
        String amt = getField(APPROVED_AMOUNT_VL);

        // Only partial approvals and cash outs recompute the amount. Otherwise field 16 is
        // returned as received.
        if (isPartialApproval() || isCashOut()) {
            BigDecimal approvedAmt = NumberUtils.nonNull(toBigDecimal(amt));
            String remainingAmt = getField(REMAINING_AMOUNT_VL);
            for (int i = 0; i < remainingAmt.length(); i++) {
                if (!StringUtils.isNumber(remainingAmt.substring(i, i+1))) {
                    remainingAmt = remainingAmt.substring(0, i) + remainingAmt.substring(i+1);
                    i--;
                }
            }
            BigDecimal remaining = NumberUtils.nonNull(toBigDecimal(remainingAmt));
            BigDecimal total;
            // A cash out reports only the remaining amount, and a partial approval reports
            // approved plus remaining. Both branches also set the voucher line's unspent balance
            // to zero as a side effect.
            if (isCashOut()) {
                total = remaining;
                // clear the unspent balance on the voucher line
                IAuthorizableLineItem lineItem = getRequest().getLineItem();
                if (lineItem instanceof IVoucherLineItem) {
                    ((IVoucherLineItem) lineItem).setUnspentBalanceAmount(BigDecimal.ZERO);
                }
            } else {
                total = approvedAmt.add(remaining);
                // clear the unspent balance on the voucher line
                IAuthorizableLineItem lineItem = getRequest().getLineItem();
                if (lineItem instanceof IVoucherLineItem) {
                    ((IVoucherLineItem) lineItem).setUnspentBalanceAmount(BigDecimal.ZERO);
                }
            }
            // The amount is returned in hundredths, so a total of 15.00 becomes 1500 hundredths.
            total = total.multiply(NumberUtils.HUNDRED);
            amt = total.toPlainString();
        }
        return amt;
    }
    @Override
    public String getCardBalanceString() {


        // On a partial approval the balance is reported as "0" whatever field 52 holds. getBalance
        // and getCardBalance follow this.
        if (isPartialApproval()) {
            return "0";
        }
        return super.getCardBalanceString();
    }

    /**
     * @return true, if the response is for a cash out, false otherwise.
     */
    public boolean isCashOut() {

        // Tag 10 contains CASHOUT for cash out transactions

        String options = getField(TRAN_TYPE);

        // Field 10 must be present. The match is a case-insensitive substring search anywhere in
        // the field.
        if (options.toUpperCase().indexOf("CASHOUT") > -1) {
            return true;
        }
        return false;
    }

    /**
     * @return true, if the response was partially approved, false otherwise.
     */
    public boolean isPartialApproval() {

        // Tag 21 contains REMAINTENDER on a partial approval

        String options = getField(OPTIONS);

        // Field 21 must be present. Any occurrence of the marker, in any case, counts as a partial
        // approval.
        if (options.toUpperCase().indexOf("REMAINTENDER") > -1) {
            return true;
        }
        return false;
    }


}
