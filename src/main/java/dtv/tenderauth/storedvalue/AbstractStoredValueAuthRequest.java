/*
 * Carries the data for one stored-value authorization on top of the base auth request: account
 * number, currency, PIN, previous transaction id, transaction sequence, an ignore-failure flag and
 * the card input event. The setters only store values and do no checks. Account number lookup
 * depends on the input event: once an event is attached, getAccountId returns the event's account
 * number and ignores any value passed to setAccountId. Subclasses are expected to replace
 * addingResponse, because the default only logs a warning.
 */
package dtv.tenderauth.storedvalue;

import dtv.hardware.events.IAccountInputEvent;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.AbstractAuthRequest;
import dtv.util.crypto.EncString;
import dtv.xst.dao.trl.IAuthorizableLineItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractStoredValueAuthRequest extends AbstractAuthRequest implements
    IStoredValueAuthRequest {

    private static final Logger logger_ = LogManager
            .getLogger(AbstractStoredValueAuthRequest.class);

    /**
     * When non-null, this event supplies the account number in place of accountId_.
     */
    private IAccountInputEvent<?> inputEvent_;
    private String currencyId_;
    private EncString accountId_;
    private EncString pin_;
    private String previousTrans_;
    private long transactionSequence_;
    /**
     * Starts false, so a request treats failures normally until setIgnoreFailure(true) is called.
     */
    private boolean ignoreFailure_ = false;

    /**
     * Constructor - takes a type of request (issue, tender, return etc) and an authorizable line
     * item as metadata to the request
     * 
     * @param argType Type of request (Issue, Reload, Tender, Return, etc.)
     * @param argLineItem The line item associated with this request
     */
    public AbstractStoredValueAuthRequest(AuthRequestType argType,
            IAuthorizableLineItem argLineItem) {
        super(argType, argLineItem);
    }

    /** {@inheritDoc} */
    @Override
    public EncString getAccountId() {
        // The event takes precedence over the stored account id. AuthorizeBalanceOp sets both, so
        // a request of this type built there reports the event's number, not the entered serial
        // number.
        return inputEvent_ == null ? accountId_ : inputEvent_.getAccountNumber();
    }

    public String getCurrencyId() {
        return this.currencyId_;
    }

    public boolean getIgnoreFailure() {
        return this.ignoreFailure_;
    }

    public IAccountInputEvent<?> getInputEvent() {
        return this.inputEvent_;
    }

    public EncString getPIN() {
        return this.pin_;
    }

    public String getPreviousTransaction() {
        return this.previousTrans_;
    }

    public long getTransactionSequence() {
        return this.transactionSequence_;
    }

    /** {@inheritDoc} */
    @Override
    public void setAccountId(final EncString argAccountId) {
        this.accountId_ = argAccountId;
    }

    /** {@inheritDoc} */
    @Override
    public void setCurrencyId(final String currencyId) {
        this.currencyId_ = currencyId;
    }

    /** {@inheritDoc} */
    @Override
    public void setIgnoreFailure(final boolean argValue) {
        this.ignoreFailure_ = argValue;
    }

    /** {@inheritDoc} */
    @Override
    public void setInputEvent(final IAccountInputEvent<?> argValue) {
        this.inputEvent_ = argValue;
    }

    /** {@inheritDoc} */
    @Override
    public void setPIN(final EncString argPIN) {
        this.pin_ = argPIN;
    }

    public void setPreviousTransaction(final String argId) {
        this.previousTrans_ = argId;
    }

    /** {@inheritDoc} */
    @Override
    public void setTransactionSequence(final long argTransSeq) {
        this.transactionSequence_ = argTransSeq;
    }

    /**
     * Executes when this request adds a response
     * 
     * @param argResponse Response to add
     */
    protected void addingResponse(final IAuthResponse argResponse) {
        // A warning is logged on every call until a subclass overrides this, and no database log
        // record is written for the response.
        logger_.warn("addingResponse of " + getClass().getName() + " is using default "
                + "do-nothing implementation... no log record will be created in the database");
    }

}
