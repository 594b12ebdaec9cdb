/*
 * Runs a voucher balance inquiry as an authorize op. buildAuthProcessor and buildAuthRequest both
 * find the tender from the account type of the scoped voucher input event and use that tender's
 * auth method code. The request is an INQUIRE_BALANCE stored-value request that carries no line
 * item. buildAuthRequest also creates the VoucherBalanceInfo that the response and training-mode
 * handlers fill and publish under VOUCHER_BALANCE_INFO, so those handlers depend on
 * buildAuthRequest having run first.
 */
package dtv.tenderauth.storedvalue;

import dtv.hardware.events.IAccountInputEvent;
import dtv.hardware.events.IVoucherEvent;
import dtv.i18n.IFormattable;
import dtv.pos.common.ConfigurationMgr;
import dtv.pos.common.ValueKeys;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.tender.TenderHelper;
import dtv.pos.tender.voucher.VoucherBalanceInfo;
import dtv.tenderauth.AuthFactory;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthInfo;
import dtv.tenderauth.IAuthProcess;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.op.AbstractAuthorizeOp;
import dtv.util.NumberUtils;
import dtv.util.crypto.EncString;
import dtv.xst.dao.tnd.ITender;

import javax.inject.Inject;

/**
 * Performs a voucher balance inquiry.
 */
public class AuthorizeBalanceOp extends AbstractAuthorizeOp {
    /**
     * Replaced on each buildAuthRequest call. It holds the entered serial number, then either the
     * balance and auth code or a cleared receipt flag.
     */
    private VoucherBalanceInfo _balanceInfo;
    @Inject
    private TenderHelper _tenderHelper;

    public AuthorizeBalanceOp() {
        super();
    }

    protected IAuthProcess buildAuthProcessor() {
        IVoucherEvent inputEvent = getScopedValue(ValueKeys.VOUCHER_INPUT_EVENT);
        // The voucher's account type selects the tender, and the tender's auth method code selects
        // the processor.
        ITender tender = _tenderHelper.getTender(inputEvent.getAccountType(), this);
        return AuthFactory.getInstance().getAuthProcess(tender.getOptions().getAuthMethodCode());
    }

    protected IAuthRequest buildAuthRequest() {
        IVoucherEvent inputEvent = getScopedValue(ValueKeys.VOUCHER_INPUT_EVENT);
        EncString voucherNumber = getScopedValue(ValueKeys.ENTERED_SERIAL_NUMBER);
        // A fresh info object is made for every request, so a second inquiry never shows the
        // balance left over from the first one.
        _balanceInfo = new VoucherBalanceInfo(_transDateProvider);
        _balanceInfo.setSerialNumber(voucherNumber);
        ITender tender = _tenderHelper.getTender(inputEvent.getAccountType(), this);
        // The request is made with a null line item because a balance inquiry is not tied to a
        // transaction line.
        IStoredValueAuthRequest request =
                (IStoredValueAuthRequest) AuthFactory
                        .getInstance()
                        .makeAuthRequest(tender.getOptions().getAuthMethodCode(),
                                AuthRequestType.INQUIRE_BALANCE, null, true);
        // The entered serial number is the account id, and the input event and entered PIN are
        // attached as well. The currency is the configured store currency.
        request.setAccountId(voucherNumber);
        request.setCurrencyId(ConfigurationMgr.getCurrency().getCurrencyCode());
        request.setInputEvent((IAccountInputEvent<?>) inputEvent);
        request.setPIN(getScopedValue(ValueKeys.ENTERED_PIN));
        return request;
    }

    @Override
    protected IOpResponse handleAuthResponse(IAuthResponse argResponse) {
        // Success copies the balance and authorization code. Failure only turns off the receipt,
        // so the balance stays unset. Both outcomes publish the info before the base class handles
        // the response.
        if (argResponse.isSuccess()) {
            _balanceInfo.setBalance(argResponse.getBalance());
            _balanceInfo.setAuthCode(argResponse.getAuthorizationCode());
        } else {
            _balanceInfo.setReceiptRequired(false);
        }
        setScopedValue(ValueKeys.VOUCHER_BALANCE_INFO, _balanceInfo);
        return super.handleAuthResponse(argResponse);
    }

    protected IOpResponse handleManualAuth() {
        // Manual authorization never completes here. The op returns an error showing the process's
        // manual-auth message, or the generic "_canNotManualAuth" text when the process supplies
        // no extra info.
        setOpState(SHOWING_GET_MANUAL_AUTH);
        IAuthProcess p = getAuthProcess();
        IAuthRequest request = getScopedValue(ValueKeys.CURRENT_AUTH_REQUEST);
        request = p.getManualAuthInfo(request);
        IAuthInfo manualAuthInfo = request.getMoreAuthInfo();
        IFormattable message;
        if (manualAuthInfo == null) {
            message = _formattables.getTranslatable("_canNotManualAuth");
        } else {
            message = manualAuthInfo.getMessage();
        }
        return HELPER.getErrorResponse(message);
    }

    protected IOpResponse handleTrainingMode() {
        // In training mode a zero balance is published and the op completes.
        _balanceInfo.setBalance(NumberUtils.ZERO);
        setScopedValue(ValueKeys.VOUCHER_BALANCE_INFO, _balanceInfo);
        return HELPER.completeResponse();
    }

    protected IOpResponse handleVoid() {
        // A void needs no cleanup for an inquiry, so the op just completes.
        return HELPER.completeResponse();
    }
}
