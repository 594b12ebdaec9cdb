// Small working replacement of the AJB authorization gateway: answers gift card messages from its own ledger.
package dtv.tenderauth.impl.ajb;

import dtv.tenderauth.impl.ledger.GiftCardLedger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.ConnectException;

/**
 * Request fields: 10 transaction type, 13 card number, 14 expiry, 16 amount in hundredths, 21 "*stan=" + STAN.
 * Reply fields: 10 transaction type, 11 response code (APPROVED or the ledger's decline code), 12 authorization
 * code (approvals only), 13 card number, 14 expiry, 16 and 20 approved amount, 21 options (REMAINTENDER on a
 * partial approval), 46 STAN, 52 balance, all amounts in hundredths. A CashOut reports in 52 the balance it paid
 * out. Issue and Activate load a new or inactive card and reload an active one; Sale and Redeem take what the
 * card holds when it is short. Void* and Cancel undo the transaction on the card that carried the same STAN.
 */
public class AjbGatewayHost {
    public static final int TRAN_TYPE = 10;
    public static final int RESPONSE_CODE = 11;
    public static final int AUTH_CODE = 12;
    public static final int CARD_NUMBER = 13;
    public static final int EXP_DATE = 14;
    public static final int AMOUNT = 16;
    public static final int APPROVED_AMOUNT = 20;
    public static final int OPTIONS = 21;
    public static final int STAN = 46;
    public static final int BALANCE = 52;
    public static final String INVALID_TRANSACTION_TYPE = "INVALID_TRANSACTION_TYPE";
    private static final int REPLY_SIZE = 64;
    private static final String STAN_PREFIX = "*stan=";

    private final GiftCardLedger _ledger = new GiftCardLedger();
    private boolean _online = true;

    public GiftCardLedger getLedger() {
        return _ledger;
    }

    public void setOnline(boolean argOnline) {
        _online = argOnline;
    }

    /** @throws ConnectException while the gateway is offline */
    public String[] process(String[] argRequest) throws ConnectException {
        if (!_online) {
            throw new ConnectException("AJB gateway refused the connection");
        }
        String type = String.valueOf(argRequest[TRAN_TYPE]);
        String card = argRequest[CARD_NUMBER];
        BigDecimal amount = toAmount(argRequest[AMOUNT]);
        String stan = argRequest[OPTIONS];
        if (stan != null && stan.startsWith(STAN_PREFIX)) {
            stan = stan.substring(STAN_PREFIX.length());
        }

        GiftCardLedger.Result result;
        BigDecimal reportedBalance = null;
        switch (type) {
            case "Issue":
            case "Activate":
                GiftCardLedger.Card existing = _ledger.card(card);
                result = (existing == null || !existing.isActive()) ? _ledger.activate(card, amount, null, null)
                        : _ledger.reload(card, amount);
                break;
            case "Sale":
            case "Redeem":
                result = _ledger.redeem(card, amount, null, true);
                break;
            case "CashOut":
                result = _ledger.cashOut(card, null);
                reportedBalance = result.getApprovedAmount();
                break;
            case "BalanceInquiry":
                result = _ledger.balance(card, null);
                break;
            case "VoidActivate":
            case "VoidReload":
            case "VoidSale":
            case "VoidCashOut":
            case "Cancel":
                result = _ledger.reverseByReference(card, stan);
                break;
            default:
                result = null;
        }

        String[] reply = new String[REPLY_SIZE];
        reply[TRAN_TYPE] = type;
        reply[CARD_NUMBER] = card;
        reply[EXP_DATE] = argRequest[EXP_DATE];
        reply[STAN] = stan;
        reply[OPTIONS] = "";
        if (result == null || !result.isApproved()) {
            reply[RESPONSE_CODE] = (result == null) ? INVALID_TRANSACTION_TYPE : result.getErrorCode();
            reply[BALANCE] = (result == null) ? "" : toHundredths(result.getBalance());
            return reply;
        }
        _ledger.setReference(result.getTransactionId(), stan);
        reply[RESPONSE_CODE] = "APPROVED";
        reply[AUTH_CODE] = result.getAuthCode();
        reply[AMOUNT] = toHundredths(result.getApprovedAmount());
        reply[APPROVED_AMOUNT] = reply[AMOUNT];
        reply[BALANCE] = toHundredths((reportedBalance == null) ? result.getBalance() : reportedBalance);
        if (amount != null && result.getApprovedAmount().compareTo(amount) < 0
                && ("Sale".equals(type) || "Redeem".equals(type))) {
            reply[OPTIONS] = "REMAINTENDER";
        }
        return reply;
    }

    private static BigDecimal toAmount(String argHundredths) {
        return (argHundredths == null || argHundredths.isEmpty()) ? null : new BigDecimal(argHundredths).movePointLeft(2);
    }

    private static String toHundredths(BigDecimal argAmount) {
        return (argAmount == null) ? ""
                : argAmount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
