/*
 * Immutable result of a manual auth validation that holds a validity flag, an optional remaining
 * balance and an approved amount. The approved amount is never null, because the constructor
 * replaces a null amount with BigDecimal.ZERO.
 */
package dtv.tenderauth.storedvalue.manualauth;

import java.math.BigDecimal;

/**
 * Returns the result of a stored value manual auth number validation.
 * 
 */
public class StoredValueManualAuthResult implements IStoredValueManualAuthResult
{
    private final boolean valid_;
    private final BigDecimal remainingBalance_;
    private final BigDecimal approvedAmount_;

    public StoredValueManualAuthResult(boolean argValid, BigDecimal argRemainingBalance, BigDecimal argApprovedAmount)
    {
        super();
        valid_ = argValid;
        // The remaining balance may stay null; the default validator passes null here on success.
        remainingBalance_ = argRemainingBalance;
        // Don't allow approved amount to be null
        approvedAmount_ = argApprovedAmount == null ? BigDecimal.ZERO : argApprovedAmount;
    }

    @Override
    public BigDecimal approvedAmount()
    {
        return approvedAmount_;
    }

    @Override
    public boolean isValid()
    {
        return valid_;
    }

    @Override
    public BigDecimal remainingBalance()
    {
        return remainingBalance_;
    }

}
