/*
 * Declares the stored-value request contract on top of the general auth request. Currency, amount,
 * account id, input event, transaction sequence, previous transaction id, ignore-failure flag and
 * PIN each have a setter and getter, and account id and PIN travel as EncString values.
 */
package dtv.tenderauth.storedvalue;

import dtv.hardware.events.IAccountInputEvent;
import dtv.tenderauth.IAuthRequest;
import dtv.util.crypto.EncString;

import java.math.BigDecimal;

public interface IStoredValueAuthRequest extends IAuthRequest {

    void setCurrencyId(String argCurrencyId);

    void setAmount(BigDecimal argAmount);

    void setAccountId(EncString argAccountId);

    void setInputEvent(IAccountInputEvent<?> argValue);

    void setTransactionSequence(long argTransactionSequence);

    void setPreviousTransaction(String argId);

    void setIgnoreFailure(boolean argValue);

    void setPIN(EncString argPIN);

    String getCurrencyId();

    BigDecimal getAmount();

    EncString getAccountId();

    IAccountInputEvent<?> getInputEvent();

    long getTransactionSequence();

    String getPreviousTransaction();

    boolean getIgnoreFailure();

    EncString getPIN();

}
