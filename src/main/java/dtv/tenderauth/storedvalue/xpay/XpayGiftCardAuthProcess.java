package dtv.tenderauth.storedvalue.xpay;

import dtv.i18n.FormatterType;
import dtv.i18n.IFormattable;
import dtv.tenderauth.AuthInfoField;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthInfoField;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.ITenderAuthRequest;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.xpay.AbstractXpayAuthProcess;
import dtv.tenderauth.storedvalue.IStoredValueAuthRequest;
import dtv.util.Money;
import dtv.util.StringUtils;
import dtv.util.crypto.EncString;
import dtv.xst.dao.trl.IAuthorizableLineItem;
import dtv.xst.dao.trl.IVoucherLineItem;
import dtv.xst.dao.trl.IVoucherSaleLineItem;
import dtv.xst.dao.ttr.IVoucherTenderLineItem;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gift card authorization over Xpay. Balance inquiries can never be authorized manually or
 * offline, and they always come back as failures.
 */
public class XpayGiftCardAuthProcess extends AbstractXpayAuthProcess {

    private static final Logger logger_ = LogManager
            .getLogger(XpayGiftCardAuthProcess.class);

    private static final String MESSAGE_KEY_BALANCE_INQUIRY_OFFLINE  = "BALANCE_INQUIRY_OFFLINE";

    /**
     * Creates an instance.
     */
    public XpayGiftCardAuthProcess() {
        super();
    }

    /**
     * This process is never disabled.
     */
    protected boolean disabled() {
        return false;
    }

    /**
     * Requests must implement IStoredValueAuthRequest, or the cast throws.
     */
    protected EncString getAccountNumber(IAuthRequest argAuthRequest) {
        return ((IStoredValueAuthRequest) argAuthRequest).getAccountId();
    }

    protected BigDecimal getAmount(IAuthRequest argAuthRequest) {
        IStoredValueAuthRequest request = (IStoredValueAuthRequest) argAuthRequest;

        BigDecimal amount = request.getAmount();
        String currencyId = request.getCurrencyId();

        // With no currency id the raw amount is returned. An unknown id makes Currency.getInstance
        // throw, which is logged, and the plain amount is still returned.
        if (!StringUtils.isEmpty(currencyId)) {
            try {
                Currency curr = Currency.getInstance(currencyId);
                if (curr != null) {
                    // wrap the amount as Money so it carries the currency
                    amount = new Money(amount, curr);
                }
            } catch (Throwable t) {
                logger_.error("CAUGHT EXCEPTION", t);
            }
        }
        return amount;
    }

    protected IAuthInfoField[] getManualAuthInfoFields(IAuthRequest argAuthRequest) {

        IStoredValueAuthRequest request = (IStoredValueAuthRequest) argAuthRequest;

        List<IAuthInfoField> fields = new LinkedList<>();

        IFormattable merchantNumber = getMerchantNumber();
        // The merchant number row is skipped when it is null or the shared empty formattable.
        if (merchantNumber != IFormattable.EMPTY && merchantNumber != null) {
            fields.add(new AuthInfoField("merchantNumber", FF
                    .getTranslatable("_xpayGiftCardManualAuthMerchNbr"),
                    merchantNumber));
        }

        EncString accountNbr = request.getAccountId();
        // The account number is shown decrypted, and only if getShowAccountNumber allows it for
        // this account.
        if (getShowAccountNumber(accountNbr)) {
            fields.add(new AuthInfoField("accountNumber", FF
                    .getTranslatable("_xpayGiftCardManualAuthAcctNbr"), FF
                    .getLiteral(EncString.getSensitiveData(accountNbr))));
        }

        // optional amount
        if (!isManualAuthAmountEditable()) {
            BigDecimal amount = getAmount(request);
            fields.add(new AuthInfoField("amount", FF.getTranslatable("_xpayCheckManualAuthAmount"), FF
                    .getSimpleFormattable(amount, FormatterType.MONEY)));
        }

        // Rows keep insertion order: merchant number, account number, then amount.
        return fields.toArray(new IAuthInfoField[fields.size()]);
    }

    /**
     * Returns an array of default Strings to use for the manual authorization message bundle lookup. The array should
     * include a default value in case the message bundle entry cannot be found for the primary key.
     *
     * @param argRequest
     *            the current authorization request
     * @return an array of Strings regarded in priority order when looking up the message
     */
    @Override
    protected String[] getMessageKeyManual(IAuthRequest argRequest) {
        // Balance inquiries use only the offline key, with none of the fallback keys the parent
        // would supply.
        if (argRequest instanceof XpayGiftCardBalanceRequest) {
            return new String[] { MESSAGE_KEY_BALANCE_INQUIRY_OFFLINE };
        }
        else {
            return super.getMessageKeyManual(argRequest);
        }
    }

    /**
     * Gets the failed manual authorization response.
     *
     * @param argRequest
     *            the current authoriztion request
     * @return the failed manual authorization response
     */
    @Override
    protected IAuthResponse handleManual(ITenderAuthRequest argRequest) {

        // if the request was for a balance inquiry
        if (argRequest instanceof XpayGiftCardBalanceRequest) {

            // send back an error
            return getFailedResponse(argRequest, argRequest, getMessageKeyManual(argRequest));
        }

        // otherwise, call the super's method
        return super.handleManual(argRequest);
    }

    /**
     * Gets the failed offline authorization response.
     *
     * @param argRequest
     *            the current authorization request
     * @return the failed offline authorization response
     */
    @Override
    protected IAuthResponse handleOffline(ITenderAuthRequest argRequest) {

        // if the request if for a balance inquiry
        if (argRequest instanceof XpayGiftCardBalanceRequest) {

            // send back an error message
            return getFailedResponse(argRequest, argRequest, new String[] { MESSAGE_KEY_BALANCE_INQUIRY_OFFLINE });
        }

        // otherwise, call the super's method
        return super.handleOffline(argRequest);

    }

    protected boolean isValidRequest(ITenderAuthRequest argRequest) {

        // balance inquiries have no line item
        if (argRequest.getLineItem() == null) {
            // A missing line item is valid only for a balance inquiry. Every other request type is
            // rejected.
            return argRequest.getRequestType() == AuthRequestType.INQUIRE_BALANCE;
        }

        // non balance inquiries require a line item
        return argRequest.getLineItem() instanceof IVoucherLineItem;
    }

    @Override
    protected IAuthResponse updateLineItemForOnline(ITenderAuthRequest argRequest, IAuthResponse argResponse,
            IAuthorizableLineItem argLineItem) {

        // if there is a line item available
        if (argLineItem != null) {

            // cast the response to the correct type
            XpayGiftCardAuthResponse response = (XpayGiftCardAuthResponse) argResponse;

            // get the original transmission, etc. related data
            String origLocalDateTime = response.getOrigLocalDateTime();
            String origTransmissionDateTime = response.getOrigTransmissionDateTime();
            String origSTAN = response.getOrigSTAN();
            String merchantCatCode = response.getMerchantCategoryCode();

            // if we're dealing with a tender line item
            if (argLineItem instanceof IVoucherTenderLineItem) {

                // update the local date time, transmission, etc
                IVoucherTenderLineItem voucherTenderLine = (IVoucherTenderLineItem) argLineItem;
                // Empty values are skipped, so they never overwrite data already on the line.
                if (!StringUtils.isEmpty(origLocalDateTime)) {
                    voucherTenderLine.setOrigLocalDateTime(origLocalDateTime);
                }
                if (!StringUtils.isEmpty(origTransmissionDateTime)) {
                    voucherTenderLine.setOrigTransmissionDateTime(origTransmissionDateTime);
                }
                if (!StringUtils.isEmpty(origSTAN)) {
                    voucherTenderLine.setOrigSTAN(origSTAN);
                }
                if (!StringUtils.isEmpty(merchantCatCode)) {
                    voucherTenderLine.setMerchantCategoryCode(merchantCatCode);
                }
            }

            // otherwise, if we're dealing with a voucher sale (e.g. issue, activate, reload)
            else if (argLineItem instanceof IVoucherSaleLineItem) {

                // update the data accordingly
                IVoucherSaleLineItem voucherSaleLineItem = (IVoucherSaleLineItem) argLineItem;
                if (!StringUtils.isEmpty(origLocalDateTime)) {
                    voucherSaleLineItem.setOrigLocalDateTime(origLocalDateTime);
                }
                if (!StringUtils.isEmpty(origTransmissionDateTime)) {
                    voucherSaleLineItem.setOrigTransmissionDateTime(origTransmissionDateTime);
                }
                if (!StringUtils.isEmpty(origSTAN)) {
                    voucherSaleLineItem.setOrigSTAN(origSTAN);
                }
                if (!StringUtils.isEmpty(merchantCatCode)) {
                    voucherSaleLineItem.setMerchantCategoryCode(merchantCatCode);
                }
            }
        }

        // provide the line item back to the caller
        return super.updateLineItemForOnline(argRequest, argResponse, argLineItem);
    }

}
