// Stand-in for the CRM gift card web service's void request object.
package dtv.xst.crm.impl.giftcard.voidtrans.req;

import dtv.util.crypto.EncString;
import dtv.xst.crm.giftcard.IGiftCardVoidRequest;
import dtv.xst.crm.impl.giftcard.GiftCardRequest;

public class GiftCardVoidTransRequest extends GiftCardRequest implements IGiftCardVoidRequest {

    private String _authNumber;
    private String _bankReferenceNumber;

    public GiftCardVoidTransRequest(EncString argCardNumber, EncString argPin) {
        super(argCardNumber, argPin);
    }

    @Override
    public String getAuthNumber() {
        return _authNumber;
    }

    @Override
    public void setAuthNumber(String argAuthNumber) {
        _authNumber = argAuthNumber;
    }

    @Override
    public String getBankReferenceNumber() {
        return _bankReferenceNumber;
    }

    @Override
    public void setBankReferenceNumber(String argBankReferenceNumber) {
        _bankReferenceNumber = argBankReferenceNumber;
    }
}
