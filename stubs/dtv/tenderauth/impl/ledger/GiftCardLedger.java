// Small in-memory gift card ledger; the CRM, AJB and Xpay host replacements each keep one.
package dtv.tenderauth.impl.ledger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Cards and the transactions that voids and reversals undo. Declines carry
 * RelateGiftCardResponseCode names; CARD_NUMBER_REQUIRED, INVALID_AMOUNT_ERROR and
 * NEGATIVE_AMOUNT_ERROR mean a malformed request and leave the ledger unchanged.
 */
public class GiftCardLedger {

    public static final String CARD_NUMBER_REQUIRED = "CARD_NUMBER_REQUIRED";
    public static final String INVALID_AMOUNT_ERROR = "INVALID_AMOUNT_ERROR";
    public static final String NEGATIVE_AMOUNT_ERROR = "NEGATIVE_AMOUNT_ERROR";
    public static final String CARD_NOT_FOUND = "CARD_NOT_FOUND";
    public static final String CARD_INACTIVE = "CARD_INACTIVE";
    public static final String ACCOUNT_ALREADY_ACTIVE = "ACCOUNT_ALREADY_ACTIVE";
    public static final String INVALID_PIN = "INVALID_PIN";
    public static final String INSUFFICIENT_FUNDS = "INSUFFICIENT_FUNDS";
    public static final String ORIG_SVA_TRAN_NOT_FOUND = "ORIG_SVA_TRAN_NOT_FOUND";
    public static final String TRANSACTION_NOT_FOUND = "TRANSACTION_NOT_FOUND";
    public static final String TRANSACTION_ALREADY_VOIDED = "TRANSACTION_ALREADY_VOIDED";
    public static final String TRANSACTION_ALREADY_REVERSED = "TRANSACTION_ALREADY_REVERSED";

    private static final BigDecimal ZERO_ = BigDecimal.ZERO.setScale(2);

    private enum Kind { ACTIVATE, RELOAD, REDEEM, CASH_OUT }

    public static final class Card {
        private final String _number;
        private BigDecimal _balance = ZERO_;
        private String _pin;
        private String _cid;
        private boolean _active;

        private Card(String argNumber) {
            _number = argNumber;
        }

        public String getNumber() {
            return _number;
        }

        public BigDecimal getBalance() {
            return _balance;
        }

        public String getCid() {
            return _cid;
        }

        public boolean isActive() {
            return _active;
        }
    }

    /** The outcome of one operation; amounts are null where the operation has none. */
    public static final class Result {
        private final boolean _approved;
        private final String _errorCode;
        private final BigDecimal _approvedAmount;
        private final BigDecimal _balance;
        private final BigDecimal _previousBalance;
        private final String _authCode;
        private final String _transactionId;

        private Result(boolean argApproved, String argErrorCode, BigDecimal argApprovedAmount,
            BigDecimal argBalance, BigDecimal argPreviousBalance, String argAuthCode, String argTransactionId) {
            _approved = argApproved;
            _errorCode = argErrorCode;
            _approvedAmount = argApprovedAmount;
            _balance = argBalance;
            _previousBalance = argPreviousBalance;
            _authCode = argAuthCode;
            _transactionId = argTransactionId;
        }

        public boolean isApproved() {
            return _approved;
        }

        public String getErrorCode() {
            return _errorCode;
        }

        public BigDecimal getApprovedAmount() {
            return _approvedAmount;
        }

        public BigDecimal getBalance() {
            return _balance;
        }

        public BigDecimal getPreviousBalance() {
            return _previousBalance;
        }

        public String getAuthCode() {
            return _authCode;
        }

        public String getTransactionId() {
            return _transactionId;
        }
    }

    private static final class Trans {
        private final String _id;
        private final String _authCode;
        private final Kind _kind;
        private final Card _card;
        private final BigDecimal _amount;
        private String _reference;
        private boolean _undone;

        private Trans(String argId, String argAuthCode, Kind argKind, Card argCard, BigDecimal argAmount) {
            _id = argId;
            _authCode = argAuthCode;
            _kind = argKind;
            _card = argCard;
            _amount = argAmount;
        }
    }

    private final Map<String, Card> _cards = new HashMap<>();
    private final List<Trans> _transactions = new ArrayList<>();
    private int _counter;

    public Card card(String argNumber) {
        return _cards.get(argNumber);
    }

    /** Activates a new or inactive card with the amount as its balance. */
    public Result activate(String argCard, BigDecimal argAmount, String argPin, String argCid) {
        String code = malformed(argCard, argAmount, true);
        if (code != null) {
            return decline(code, null);
        }
        Card card = _cards.computeIfAbsent(argCard, Card::new);
        if (card._active) {
            return decline(ACCOUNT_ALREADY_ACTIVE, null);
        }
        BigDecimal previous = card._balance;
        card._active = true;
        card._balance = money(argAmount);
        card._pin = argPin;
        card._cid = argCid;
        return approve(Kind.ACTIVATE, card, card._balance, previous);
    }

    public Result reload(String argCard, BigDecimal argAmount) {
        String code = refusal(argCard, argAmount, true, false, null);
        if (code != null) {
            return decline(code, null);
        }
        Card card = _cards.get(argCard);
        BigDecimal previous = card._balance;
        card._balance = previous.add(money(argAmount));
        return approve(Kind.RELOAD, card, money(argAmount), previous);
    }

    /** With partial approval allowed, a short balance is taken whole instead of declined. */
    public Result redeem(String argCard, BigDecimal argAmount, String argPin, boolean argAllowPartial) {
        String code = refusal(argCard, argAmount, true, true, argPin);
        if (code != null) {
            return decline(code, null);
        }
        Card card = _cards.get(argCard);
        BigDecimal amount = money(argAmount);
        if (card._balance.compareTo(amount) < 0) {
            if (!argAllowPartial || card._balance.signum() == 0) {
                return decline(INSUFFICIENT_FUNDS, card._balance);
            }
            amount = card._balance;
        }
        BigDecimal previous = card._balance;
        card._balance = previous.subtract(amount);
        return approve(Kind.REDEEM, card, amount, previous);
    }

    /** Pays out the whole balance. */
    public Result cashOut(String argCard, String argPin) {
        String code = refusal(argCard, null, false, true, argPin);
        if (code != null) {
            return decline(code, null);
        }
        Card card = _cards.get(argCard);
        BigDecimal previous = card._balance;
        card._balance = ZERO_;
        return approve(Kind.CASH_OUT, card, previous, previous);
    }

    public Result balance(String argCard, String argPin) {
        String code = refusal(argCard, null, false, true, argPin);
        if (code != null) {
            return decline(code, null);
        }
        Card card = _cards.get(argCard);
        return approve(null, card, ZERO_, card._balance);
    }

    /** Undoes the transaction with this authorization code or transaction id. */
    public Result voidTransaction(String argAuthCodeOrTransactionId) {
        Trans trans = latest(t -> t._id.equals(argAuthCodeOrTransactionId)
            || t._authCode.equals(argAuthCodeOrTransactionId));
        return (trans == null) ? decline(ORIG_SVA_TRAN_NOT_FOUND, null) : undo(trans, TRANSACTION_ALREADY_VOIDED);
    }

    public Result reverse(String argTransactionId) {
        Trans trans = latest(t -> t._id.equals(argTransactionId));
        return (trans == null) ? decline(TRANSACTION_NOT_FOUND, null) : undo(trans, TRANSACTION_ALREADY_REVERSED);
    }

    /** Records the host client's own reference (e.g. its transaction id) with a ledger transaction. */
    public void setReference(String argTransactionId, String argReference) {
        Trans trans = latest(t -> t._id.equals(argTransactionId));
        if (trans != null) {
            trans._reference = argReference;
        }
    }

    /** Reverses the latest transaction on the card that carries this client reference. */
    public Result reverseByReference(String argCard, String argReference) {
        Trans trans = latest(t -> t._card._number.equals(argCard) && Objects.equals(t._reference, argReference));
        return (trans == null) ? decline(TRANSACTION_NOT_FOUND, null) : undo(trans, TRANSACTION_ALREADY_REVERSED);
    }

    private Result undo(Trans argTrans, String argAlreadyCode) {
        if (argTrans._undone) {
            return decline(argAlreadyCode, null);
        }
        Card card = argTrans._card;
        BigDecimal previous = card._balance;
        if (argTrans._kind == Kind.ACTIVATE) {
            card._balance = ZERO_;
            card._active = false;
        } else if (argTrans._kind == Kind.RELOAD) {
            if (previous.compareTo(argTrans._amount) < 0) {
                return decline(INSUFFICIENT_FUNDS, previous);
            }
            card._balance = previous.subtract(argTrans._amount);
        } else {
            card._balance = previous.add(argTrans._amount);
        }
        argTrans._undone = true;
        return approve(null, card, argTrans._amount, previous);
    }

    private static String malformed(String argCard, BigDecimal argAmount, boolean argAmountNeeded) {
        if (argCard == null || argCard.isEmpty()) {
            return CARD_NUMBER_REQUIRED;
        }
        if (argAmountNeeded && argAmount == null) {
            return INVALID_AMOUNT_ERROR;
        }
        return (argAmountNeeded && argAmount.signum() < 0) ? NEGATIVE_AMOUNT_ERROR : null;
    }

    /** @return why the card cannot be used for this request, or null when it can */
    private String refusal(String argCard, BigDecimal argAmount, boolean argAmountNeeded, boolean argPinChecked,
        String argPin) {
        String code = malformed(argCard, argAmount, argAmountNeeded);
        if (code != null) {
            return code;
        }
        Card card = _cards.get(argCard);
        if (card == null) {
            return CARD_NOT_FOUND;
        }
        if (!card._active) {
            return CARD_INACTIVE;
        }
        return (argPinChecked && card._pin != null && !card._pin.equals(argPin)) ? INVALID_PIN : null;
    }

    private Trans latest(Predicate<Trans> argTest) {
        for (int i = _transactions.size() - 1; i >= 0; i--) {
            if (argTest.test(_transactions.get(i))) {
                return _transactions.get(i);
            }
        }
        return null;
    }

    /** Balance inquiries and voids (argKind null) get codes but are not kept for undoing. */
    private Result approve(Kind argKind, Card argCard, BigDecimal argAmount, BigDecimal argPrevious) {
        _counter++;
        String authCode = String.format("%06d", _counter);
        String transactionId = "T" + _counter;
        if (argKind != null) {
            _transactions.add(new Trans(transactionId, authCode, argKind, argCard, argAmount));
        }
        return new Result(true, null, argAmount, argCard._balance, argPrevious, authCode, transactionId);
    }

    private static Result decline(String argCode, BigDecimal argBalance) {
        return new Result(false, argCode, null, argBalance, null, null, null);
    }

    private static BigDecimal money(BigDecimal argAmount) {
        return argAmount.setScale(2, RoundingMode.HALF_UP);
    }
}
