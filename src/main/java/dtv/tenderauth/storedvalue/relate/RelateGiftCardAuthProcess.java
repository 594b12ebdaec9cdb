/*
 * Relate gift card process that is never disabled. It accepts a request when its line item is a
 * voucher line item, or when it has no line item and is a balance inquiry.
 */
package dtv.tenderauth.storedvalue.relate;

import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.ITenderAuthRequest;
import dtv.xst.dao.trl.IVoucherLineItem;

/**
 * TenderAuthProcess for Relate Gift Card.
 * 
 */
public class RelateGiftCardAuthProcess extends AbstractRelateAuthProcess
{

    @Override
    protected boolean disabled()
    {
        return false;
    }

    @Override
    protected boolean isValidRequest(ITenderAuthRequest argRequest)
    {
        if (argRequest.getLineItem() == null)
        {
            if (argRequest.getRequestType() == AuthRequestType.INQUIRE_BALANCE)
                return true;

            return false;
        }

        if (!(argRequest.getLineItem() instanceof IVoucherLineItem))
        {
            return false;
        }

        return true;

    }

}
