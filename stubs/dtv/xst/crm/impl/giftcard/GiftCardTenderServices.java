// Small working replacement of the CRM gift card web service, answering from its own in-memory ledger.
package dtv.xst.crm.impl.giftcard;

import com.dtv.csx.webservices.svc.v3_1.RelateProcessingException_Exception;
import com.dtv.csx.webservices.svc.v3_1.RelateProcessingFault;
import com.dtv.csx.webservices.svc.v3_1.SvcTransactionException_Exception;
import com.dtv.csx.webservices.svc.v3_1.SvcTransactionFault;

import dtv.service.ServiceException;
import dtv.service.ServiceTimeoutException;
import dtv.tenderauth.impl.ledger.GiftCardLedger;
import dtv.util.crypto.EncString;
import dtv.xst.crm.IGiftCardTenderServices;
import dtv.xst.crm.giftcard.IGiftCardActivateRequest;
import dtv.xst.crm.giftcard.IGiftCardCashoutRequest;
import dtv.xst.crm.giftcard.IGiftCardRedeemRequest;
import dtv.xst.crm.giftcard.IGiftCardReloadRequest;
import dtv.xst.crm.giftcard.IGiftCardRequest;
import dtv.xst.crm.giftcard.IGiftCardVoidRequest;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.ws.WebServiceException;

/**
 * Malformed requests (no card number, missing or negative amount) fail with a transaction data
 * fault; a reversal that finds nothing to undo fails with a processing fault; other declines are
 * replies. Reversals find the original by card number, transaction id and transaction date.
 */
public class GiftCardTenderServices implements IGiftCardTenderServices {

    private static final List<String> MALFORMED_ = Arrays.asList(GiftCardLedger.CARD_NUMBER_REQUIRED,
        GiftCardLedger.INVALID_AMOUNT_ERROR, GiftCardLedger.NEGATIVE_AMOUNT_ERROR);

    private final GiftCardLedger _ledger = new GiftCardLedger();
    private boolean _online = true;
    private int _timeouts;

    public GiftCardLedger getLedger() {
        return _ledger;
    }

    public void setOnline(boolean argOnline) {
        _online = argOnline;
    }

    /** The replies of the next argCount calls are lost: the ledger applies them, the caller gets a timeout. */
    public void timeoutNext(int argCount) {
        _timeouts = argCount;
    }

    @Override
    public GiftCardResponse activate(IGiftCardActivateRequest argRequest) {
        connect();
        return reply(answer(argRequest,
            _ledger.activate(card(argRequest), argRequest.getTransactionAmount(), pin(argRequest), null), true));
    }

    @Override
    public GiftCardResponse cashout(IGiftCardCashoutRequest argRequest) {
        connect();
        return reply(answer(argRequest, _ledger.cashOut(card(argRequest), pin(argRequest)), true));
    }

    @Override
    public GiftCardResponse inquireBalance(IGiftCardRequest argRequest) {
        connect();
        return reply(answer(argRequest, _ledger.balance(card(argRequest), pin(argRequest)), false));
    }

    @Override
    public GiftCardResponse redeem(IGiftCardRedeemRequest argRequest) {
        connect();
        return reply(answer(argRequest, _ledger.redeem(card(argRequest), argRequest.getTransactionAmount(),
            pin(argRequest), argRequest.isAllowPartialApproval()), true));
    }

    @Override
    public GiftCardResponse reload(IGiftCardReloadRequest argRequest) {
        connect();
        return reply(answer(argRequest, _ledger.reload(card(argRequest), argRequest.getTransactionAmount()), true));
    }

    @Override
    public GiftCardResponse reverse(IGiftCardRequest argRequest) {
        connect();
        GiftCardLedger.Result result = _ledger.reverseByReference(card(argRequest), reference(argRequest));
        if (!result.isApproved()) {
            reply(null);
            String code = result.getErrorCode();
            throw new ServiceException("reversal not processed",
                new RelateProcessingException_Exception(code, new RelateProcessingFault(code)));
        }
        return reply(answer(argRequest, result, true));
    }

    /** The original is named by the bank reference number (ledger transaction id), else the auth number. */
    @Override
    public GiftCardResponse voidTrans(IGiftCardVoidRequest argRequest) {
        connect();
        String original = (argRequest.getBankReferenceNumber() == null || argRequest.getBankReferenceNumber().isEmpty())
            ? argRequest.getAuthNumber() : argRequest.getBankReferenceNumber();
        return reply(answer(argRequest, _ledger.voidTransaction(original), true));
    }

    private void connect() {
        if (!_online) {
            throw new ServiceException("host unreachable", new WebServiceException("connection refused"));
        }
    }

    private GiftCardResponse reply(GiftCardResponse argResponse) {
        if (_timeouts > 0) {
            _timeouts--;
            throw new ServiceTimeoutException("no reply from host");
        }
        return argResponse;
    }

    private GiftCardResponse answer(IGiftCardRequest argRequest, GiftCardLedger.Result argResult,
        boolean argWithAmount) {
        String code = argResult.getErrorCode();
        if (MALFORMED_.contains(code)) {
            throw new ServiceException("invalid request data",
                new SvcTransactionException_Exception(code, new SvcTransactionFault(code)));
        }
        if (argResult.isApproved()) {
            _ledger.setReference(argResult.getTransactionId(), reference(argRequest));
        }
        GiftCardResponse response = new GiftCardResponse();
        response.setApproved(argResult.isApproved());
        response.setErrorCode(code);
        response.setAuthorizationNumber(argResult.getAuthCode());
        response.setBankReferenceNumber(argResult.getTransactionId());
        response.setBalanceAmount(argResult.getBalance());
        if (argWithAmount) {
            response.setApprovedAmount(argResult.getApprovedAmount());
        }
        return response;
    }

    private static String card(IGiftCardRequest argRequest) {
        return EncString.getSensitiveData(argRequest.getCardNumber());
    }

    private static String pin(IGiftCardRequest argRequest) {
        return EncString.getSensitiveData(argRequest.getPIN());
    }

    /** A reversal copies both fields from the request it reverses. */
    private static String reference(IGiftCardRequest argRequest) {
        Date date = argRequest.getTransactionDate();
        return argRequest.getTransactionId() + "@" + ((date == null) ? "" : Long.toString(date.getTime()));
    }
}
