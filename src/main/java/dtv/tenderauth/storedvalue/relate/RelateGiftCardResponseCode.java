/*
 * Maps each Relate gift-card failure reason to an action code, an action text, a translation key
 * and a translated description for display. Every listed constant is a decline with action code 1
 * and text Decline, except NO_PHYSICAL_CARD, which uses code 8 and text Retry. Every constant
 * passes false for approval, so isApproved never returns true for any value here. The description
 * is translated once, when each constant is built during class initialization, and stays fixed for
 * the life of the class.
 */
package dtv.tenderauth.storedvalue.relate;

import dtv.i18n.FormattableFactory;
import dtv.i18n.OutputContextType;

/**
 * Holds the link between an action code and a message to present the customer.
 */
public enum RelateGiftCardResponseCode {
    /**
     * Arguments are, in order, action code, action text, translation key and approval flag; the
     * constructor parameter order matches this, with approval last.
     */
    CARD_NOT_FOUND(1, "Decline", "_relateCardNotFound", false),
    SESSION_EXPIRED(1, "Decline", "_relateSessionExpired", false),
    LDAP_BIND_INVALID_CREDENITAL(1, "Decline", "_relateLdapBindInvalidCredential", false),
    INVALID_LANGUAGE_CODE(1, "Decline", "_relateInvalidLanguageCode", false),
    INVALID_DATE_FORMAT(1, "Decline", "_relateInvalidDateFormat", false),
    MULTIPLE_CUSTS_ASSOCIATED_TO_CARD(1, "Decline", "_relateMultipleCustAssociatedToCard", false),
    RETAIL_LOCATION_ID_UNSPECIFIED(1, "Decline", "_relateRetailLocationIdUnspecified", false),
    RETAIL_LOCATION_ID_INVALID(1, "Decline", "_relateRetailLocationIdInvalid", false),
    RETAIL_LOCATION_NOT_FOUND(1, "Decline", "_relateRetailLocationIdNotFound", false),
    RETAIL_LOCATION_NOT_ACTIVE(1, "Decline", "_relateRetailLocationIdInactive", false),
    CARD_EXPIRATION_DATE_MUST_BE_GREATER_THAN_ACTIVATION_DATE(1, "Decline", "_relateCardExpirationDateMustBeGreaterThanActivationDate", false),
    ACTIVATION_DATE_DOES_NOT_MEET_CARD_EXPIRATION_DATE_RANGE(1, "Decline", "_relateActivationDateDoesNotMeetCardExpirationDateRange", false),
    USER_ID_REQUIRED(1, "Decline", "_relateUserIdRequired", false),
    RETAIL_TRANSACTION_ID_INVALID(1, "Decline", "_relateTransIdInvalid", false),
    ACCOUNT_NOT_FOUND(1, "Decline", "_relateAcctNotFound", false),
    ACCOUNT_INACTIVE(1, "Decline", "_relateCardInactive", false),
    ACCOUNT_EXPIRED(1, "Decline", "_relateAcctExpired", false),
    ACCOUNT_ALREADY_ACTIVE(1, "Decline", "_relateAcctAlreadyActive", false),
    CAN_NOT_ACTIVATE_ACCOUNT(1, "Decline", "_relateCannotActivateAccount", false),
    INSUFFICIENT_FUNDS(1, "Decline", "_relateInsufficientFunds", false),
    INVALID_PIN(1, "Decline", "_relateInvalidPIN", false),
    MAX_BALANCE_EXCEEDED(1, "Decline", "_relateMaxBalanceExceeded", false),
    MIN_BALANCE_NOT_MET(1, "Decline", "_relateMinBalanceNotMet", false),
    MIN_ACTIVATION_AMT_NOT_MET(1, "Decline", "_relateMinActivationAmtNotMet", false),
    EXCEEDED_LIFETIME_USES(1, "Decline", "_relateExceededLifetimeUses", false),
    EXCEEDED_DAILY_USES(1, "Decline", "_relateExceededDailyUses", false),
    EXCEEDED_DAILY_REDEMPTION_AMT(1, "Decline", "_relateExceededDailyRedemptionAmt", false),
    CASHOUT_NOT_PERMITTED(1, "Decline", "_relateCashoutNotPermitted", false),
    CASHOUT_LIMIT_EXCEEDED(1, "Decline", "_relateCashoutLimitExceeded", false),
    ORIGINAL_TRANSACTION_VOIDED(1, "Decline", "_relateOrigTransactionVoided", false),
    ORIGINAL_TRAN_ERROR(1, "Decline", "_relateOrigTranError", false),
    ORIGINAL_TRAN_WRONG_CARD(1, "Decline", "_relateOrigTranWrongCard", false),
    ORIGINAL_TRAN_WRONG_ACCOUNT(1, "Decline", "_relateOrigTranWrongAcct", false),
    ORIGINAL_TRAN_WRONG_PROGRAM(1, "Decline", "_relateOrigTranWrongProgram", false),
    REQUESTED_AMT_INCORRECT(1, "Decline", "_relateReqAmtIncorrect", false),
    CAN_NOT_REVERSE_TRAN_TYPE(1, "Decline", "_relateCannotReverseTransaction", false),
    TRANSACTION_ALREADY_REVERSED(1, "Decline", "_relateTranAlreadyReversed", false),
    TRANSACTION_NOT_FOUND(1, "Decline", "_relateTranNotFound", false),
    TRANSACTION_TYPE_INVALID(1, "Decline", "_relateTranTypeInvalid", false),
    CREDIT_REVERSALS_NOT_PERMITTED(1, "Decline", "_relateCreditReversalNotAllowed", false),
    DEBIT_VOIDS_NOT_PERMITTED(1, "Decline", "_relateDebitVoidNotPermitted", false),
    CREDIT_VOIDS_NOT_PERMITTED(1, "Decline", "_relateCreditVoidNotPermitted", false),
    CAN_NOT_VOID_TRAN_TYPE(1, "Decline", "_relateCannotVoidTrans", false),
    TRANSACTION_ALREADY_VOIDED(1, "Decline", "_relateTransactionAlreadyVoided", false),
    MISSING_PIN_ERROR(1, "Decline", "_relateMissingPIN", false),
    ACTIVATION_NOT_VOIDABLE_WHEN_ACCT_HAS_ACTIVITY(1, "Decline", "_relateActivationNotVoidable", false),
    INVALID_ORIG_AUTH_CODE(1, "Decline", "_relateInvalidOrigAuthCode", false),
    CARD_NUMBER_REQUIRED(1, "Decline", "_relateCardNumberRequired", false),
    NEGATIVE_AMOUNT_ERROR(1, "Decline", "_relateNegativeAmtError", false),
    INVALID_AMOUNT_ERROR(1, "Decline", "_relateInvalidAmt", false),
    INVALID_REDEEM_AMOUNT_ERROR(1, "Decline", "_relateInvalidRedeemAmt", false),
    INVALID_ACTIVATE_AMOUNT_ERROR(1, "Decline", "_relateInvalidActivationAmt", false),
    INVALID_VOID_AMOUNT_ERROR(1, "Decline", "_relateInvalidVoidAmtError", false),
    ILLEGAL_RETAIL_TRANSACTION_ID(1, "Decline", "_relateIllegalTransId", false),
    CURRENCY_ID_MISSING_IN_REQUEST(1, "Decline", "_relateCurrencyIdMissing", false),
    CURRENCY_CODE_INVALID(1, "Decline", "_relateCurrencyCodeInvalid", false),
    INVALID_USER(1, "Decline", "_relateInvalidUser", false),
    INVALID_LOCATION_ID(1, "Decline", "_relateInvalidLocationId", false),
    REASON_CODE_REQUIRED(1, "Decline", "_relateReasonCodeRequired", false),
    USER_ID_UNSPECIFIED(1, "Decline", "_relateUserUnspecified", false),
    ACCESS_DENIED(1, "Decline", "_relateAccessDenied", false),
    RELATE_USER_NOT_FOUND(1, "Decline", "_relateUserNotFound", false),
    USER_NOT_FOUND(1, "Decline", "_userNotFound", false),
    ACCOUNT_DISABLED(1, "Decline", "_relateAcctDisabled", false),
    ACCOUNT_LOCKED_DUE_TO_INACTIVITY(1, "Decline", "_relateAcctLocked", false),
    INVALID_BUSINESS_DATE_FORMAT(1, "Decline", "_relateInvalidBusinessDate", false),
    INVALID_DATA_FOR_REQUEST(1, "Decline", "_relateInvalidRequestData", false),
    ORIG_SVA_TRAN_NOT_FOUND(1, "Decline", "_relateOrigTransNotFound", false),
    ACCOUNT_BLOCKED(1, "Decline", "_relateAccountBlocked", false),
    CARD_INACTIVE(1, "Decline", "_relateCardInactive", false),
    CARD_EXPIRED(1, "Decline", "_relateCardExpired", false),
    RELOADS_NOT_PERMITTED(1, "Decline", "_relateReloadNotPermitted", false),
    /**
     * The only non-decline entry: its action code 8 and text Retry tell callers the request may be
     * tried again rather than treated as a final refusal.
     */
    NO_PHYSICAL_CARD(8, "Retry", "_relateNoPhysicalCard", false),
    PROGRAM_INACTIVE(1, "Decline", "_relateProgramInactive", false),
    FOREIGN_CURRENCY_NOT_ALLOWED(1, "Decline", "_relateForeignCurrencyNotAllowed", false);

    
    /**
     * All fields are final and set once per constant, so the values are shared and read-only
     * across threads.
     */
    private final int actionCode;
    private final boolean isApproved;
    private final String actionText;
    private final String descriptionKey;
    private final String description;
    

    /**
     * Declared as an instance field rather than static so its initializer runs before the
     * constructor body; a static field could not be read from an enum constructor.
     */
    private final FormattableFactory FF = FormattableFactory.getInstance();

    /**
     * Runs once per constant during class initialization; a failure in the translation lookup
     * would make the whole enum class fail to load.
     */
    RelateGiftCardResponseCode(int argActionCode, String argActionText,String argDescriptionKey, boolean argIsApproved) {
        actionCode = argActionCode;
        actionText = argActionText;
        descriptionKey = argDescriptionKey;
        // The key is resolved for the VIEW output context at class initialization, so a later
        // change of language does not change description; translate the key again when a fresh
        // text is needed.
        description = FF.getTranslatable(argDescriptionKey).toString(OutputContextType.VIEW);
        isApproved = argIsApproved;
    }

    /**
     * Gets the action code.
     * @return int action code
     */
    public int getActionCode() {
        return actionCode;
    }

    /**
     * Gets the action text related to this code.
     * @return action text
     */
    public String getActionText() {
        return actionText;
    }

    /**
     * Description of the code.  The description is presented to the user.
     * @return description
     */
    public String getDescription() {
        return description;
    }
    /**
     * Returns the raw translation key the description was built from, so callers can translate it
     * again in another context or language.
     */
    public String getDescriptionKey() {
        return descriptionKey;
    }

    /**
     * Returns true if request was approved.
     * @return true if request approved
     */
    public boolean isApproved() {
        // The value always comes from the constructor argument, which is false for every constant
        // listed above.
        return isApproved;
    }

}
