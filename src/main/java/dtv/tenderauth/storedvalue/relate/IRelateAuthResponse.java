/*
 * Adds to IAuthResponse the Relate action code, error code, error text and stored value
 * transaction id.
 */
package dtv.tenderauth.storedvalue.relate;

import dtv.tenderauth.event.IAuthResponse;

/**
 * Response for Relate stored value.
 * 
 */
public interface IRelateAuthResponse extends IAuthResponse
{
    
    public String getActionCode();
    
    public String getErrorCode();
    
    public String getErrorText();
    
    public String getSVATransactionId();
    

}
