// Stand-in for the POS host's factory of auth processes and requests.
package dtv.tenderauth;

import dtv.pos.common.ValueKey;
import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.xst.dao.trl.IAuthorizableLineItem;

import java.util.Collection;

public interface IAuthFactory {
    /** Every request the factory made in the current transaction. */
    ValueKey<Collection<IAuthRequest>> AUTH_REQUESTS = new ValueKey<>("AUTH_REQUESTS");

    IAuthProcess getAuthProcess(String argAuthMethodCode);

    IAuthRequest makeAuthRequest(AuthRequestType argType, IAuthorizableLineItem argLineItem,
            TenderUsageCodeType argTenderUsageCode, boolean argIsVoucher);

    IAuthRequest makeAuthRequest(String argAuthMethodCode, AuthRequestType argType,
            IAuthorizableLineItem argLineItem, boolean argIsVoucher);
}
