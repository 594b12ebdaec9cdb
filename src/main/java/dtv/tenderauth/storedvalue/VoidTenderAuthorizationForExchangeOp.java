package dtv.tenderauth.storedvalue;

import dtv.pos.common.ValueKeys;
import dtv.pos.iframework.op.IOpResponse;
import dtv.tenderauth.event.IAuthResponse;
import dtv.xst.dao.ttr.ITenderLineItem;
import dtv.xst.dao.ttr.IVoucherTenderLineItem;

/**
 * Tender with Stored value card, authorization void is handled here either
 * on exchange or value card authorization cancel.
 *
 * In the case of exchanges, we need to update the line item that it is void.
 */
@SuppressWarnings("serial")
public class VoidTenderAuthorizationForExchangeOp
        extends VoidTenderAuthorizationOp {
    
         
    /**
     * {@inheritDoc}
     */
    @Override
    protected IOpResponse handleSuccess(IAuthResponse argResponse) {
        // The current tender line must be in scope; null fails on setVoid. It is marked void
        // before the base success handling runs.
        ITenderLineItem tenderLine = getScopedValue(ValueKeys.CURRENT_TENDER_LINE);
        tenderLine.setVoid(true);
        // Voucher tender lines also lose their voucher reference.
        if (tenderLine instanceof IVoucherTenderLineItem) {
            ((IVoucherTenderLineItem)tenderLine).setVoucher(null);
        }
        return super.handleSuccess(argResponse);
    }
}
