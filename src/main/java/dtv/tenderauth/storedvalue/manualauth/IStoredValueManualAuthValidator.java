package dtv.tenderauth.storedvalue.manualauth;

import dtv.tenderauth.storedvalue.IStoredValueAuthRequest;
import dtv.util.IValueContainer;

/**
 * Validates a manually provided authorization number.  
 * 
 */
public interface IStoredValueManualAuthValidator
{

    /**
     * Sets params for the validator.
     * @param argParameters the params available to this validator
     */
    void setParameters(IValueContainer argParameters);
    
    /**
     * Attempt to validate the provided data.  Provides data to return in the event of a successful validation.
     * @param argRequest   the auth request being validated
     * @param argAuthNumber a string representing the manual auth number
     * @return  the result of the auth
     */
    IStoredValueManualAuthResult validate(IStoredValueAuthRequest argRequest, String argAuthNumber);

}
