// Stand-in for the CRM gift card web service's redemption request object.
package dtv.xst.crm.impl.giftcard.redeem.req;

import dtv.util.crypto.EncString;
import dtv.xst.crm.giftcard.IGiftCardRedeemRequest;
import dtv.xst.crm.impl.giftcard.GiftCardRequest;

public class GiftCardRedeemRequest extends GiftCardRequest implements IGiftCardRedeemRequest {

    private boolean _allowPartialApproval;

    public GiftCardRedeemRequest(EncString argCardNumber, EncString argPin) {
        super(argCardNumber, argPin);
    }

    @Override
    public boolean isAllowPartialApproval() {
        return _allowPartialApproval;
    }

    @Override
    public void setAllowPartialApproval(boolean argAllowPartialApproval) {
        _allowPartialApproval = argAllowPartialApproval;
    }
}
