// Stand-in for the POS host's tender authorization request with message keys and usage code.
package dtv.tenderauth;

import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.tenderauth.event.IAuthResponse;

public interface ITenderAuthRequest extends IAuthRequest {
    String[] getMessageKeys(IAuthResponse argResponse);

    TenderUsageCodeType getTenderUsageCode();
}
