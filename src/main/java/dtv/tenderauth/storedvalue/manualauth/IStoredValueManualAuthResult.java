package dtv.tenderauth.storedvalue.manualauth;

import java.math.BigDecimal;

/**
 * Returns the result of a stored value manual auth number validation.
 * 
 */
public interface IStoredValueManualAuthResult
{
    
    /**
     * True if the provided manual auth number is valid.
     * @return {@code true} if valid
     */
    boolean isValid();
    
    /**
     * The remaining balance resulting from the validation, if applicable.
     * @return the remaining balance or {@code null}
     */
    BigDecimal remainingBalance();
    
    /**
     * The amount that validation accepted.  
     * Will be zero if validation failed.
     * @return the approved amount
     */
    BigDecimal approvedAmount();

}
