// Small working replacement of the Xpay stored-value host, answering from its own in-memory ledger.
package dtv.tenderauth.impl.xpay;

import dtv.tenderauth.impl.ledger.GiftCardLedger;

import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Named fields in, named fields out. Response code 00 approves; a decline carries the ledger's
 * code. Every approval gets a STAN and the local and transmission date/time, which a later
 * reversal or void names (OrigSTAN, OrigLocalDateTime) to find what it undoes. A card activated
 * with a CID needs that CID to give value out (tender, cash out): a missing one is refused with
 * CIDResultCode VRN, a wrong one with N.
 */
public class XpayHost {

    private static final String INVALID_CID = "INVALID_CID";

    private static final String APPROVED = "00";
    /** The merchant category the host has on file for this store. */
    private static final String MERCHANT_CATEGORY_CODE = "5999";
    private static final FastDateFormat LOCAL_DATE_TIME_ = FastDateFormat.getInstance("yyMMddHHmmss");
    private static final FastDateFormat TRANSMISSION_DATE_TIME_ = FastDateFormat.getInstance("MMddHHmmss");

    private final GiftCardLedger _ledger = new GiftCardLedger();
    private boolean _online = true;
    private int _stan;

    public GiftCardLedger getLedger() {
        return _ledger;
    }

    public void setOnline(boolean argOnline) {
        _online = argOnline;
    }

    /** @throws UncheckedIOException (a ConnectException) while the host is offline */
    public Map<String, String> process(Map<String, String> argRequest) {
        if (!_online) {
            throw new UncheckedIOException(new ConnectException("Xpay host unreachable"));
        }
        String type = argRequest.get("transactionType");
        String card = argRequest.get("accountNumber");
        BigDecimal amount = (argRequest.get("amount") == null) ? null : new BigDecimal(argRequest.get("amount"));
        String pin = argRequest.get("pin");
        Map<String, String> reply = new LinkedHashMap<>();
        boolean givesValueOut = "TENDER".equals(type) || "CASH_OUT".equals(type);
        if (givesValueOut && !checkCid(card, argRequest.get("CID"), reply)) {
            return reply;
        }
        GiftCardLedger.Result result;
        switch (type) {
            case "ISSUE":
            case "ACTIVATE":
                result = _ledger.activate(card, amount, pin, argRequest.get("CID"));
                break;
            case "RELOAD":
                result = _ledger.reload(card, amount);
                break;
            case "TENDER":
                result = _ledger.redeem(card, amount, pin, "Y".equals(argRequest.get("partialAuthorization")));
                break;
            case "CASH_OUT":
                result = _ledger.cashOut(card, pin);
                break;
            case "INQUIRE_BALANCE":
                result = _ledger.balance(card, pin);
                break;
            default:
                result = _ledger.reverseByReference(card,
                        reference(argRequest.get("OrigSTAN"), argRequest.get("OrigLocalDateTime")));
        }
        if (!result.isApproved()) {
            reply.put("responseCode", result.getErrorCode());
            putAmount(reply, "accountBalance", result.getBalance());
            return reply;
        }
        approve(argRequest, result, reply);
        putAmount(reply, "accountBalance", result.getBalance());
        // An activation and a balance inquiry report the balance alone.
        if (!type.equals("ISSUE") && !type.equals("ACTIVATE") && !type.equals("INQUIRE_BALANCE")) {
            putAmount(reply, "previousBalance", result.getPreviousBalance());
            putAmount(reply, "totalAuthorizationAmount", result.getApprovedAmount());
        }
        return reply;
    }

    /** @return false (with the decline in the reply) when the card was activated with another CID */
    private boolean checkCid(String argCard, String argCid, Map<String, String> argReply) {
        GiftCardLedger.Card card = (argCard == null) ? null : _ledger.card(argCard);
        if (card == null || card.getCid() == null) {
            return true;
        }
        if (card.getCid().equals(argCid)) {
            argReply.put("CIDResultCode", "M");
            return true;
        }
        argReply.put("responseCode", INVALID_CID);
        argReply.put("CIDResultCode", (argCid == null || argCid.isEmpty()) ? "VRN" : "N");
        return false;
    }

    private void approve(Map<String, String> argRequest, GiftCardLedger.Result argResult, Map<String, String> argReply) {
        Date now = new Date();
        _stan++;
        String stan = String.format("%06d", _stan);
        String date = argRequest.get("transactionDate");
        String time = argRequest.get("transactionTime");
        String localDateTime = (date != null && time != null) ? date + time : LOCAL_DATE_TIME_.format(now);
        String merchantCategory = argRequest.get("MerchantCategoryCode");
        _ledger.setReference(argResult.getTransactionId(), reference(stan, localDateTime));
        argReply.put("responseCode", APPROVED);
        argReply.put("authorizationCode", argResult.getAuthCode());
        argReply.put("origSTAN", stan);
        argReply.put("origLocalDateTime", localDateTime);
        argReply.put("origTransmissionDateTime", TRANSMISSION_DATE_TIME_.format(now));
        argReply.put("merchantCategoryCode", (merchantCategory != null) ? merchantCategory : MERCHANT_CATEGORY_CODE);
    }

    private static String reference(String argStan, String argLocalDateTime) {
        return argStan + "@" + argLocalDateTime;
    }

    private static void putAmount(Map<String, String> argReply, String argName, BigDecimal argAmount) {
        if (argAmount != null) {
            argReply.put(argName, argAmount.toPlainString());
        }
    }
}
