/*
 * Balance-inquiry variant of the AJB gift card request that also supplies a description for
 * display. The description comes from the resolved tender when there is one. Otherwise it comes
 * from the TenderDescription parameter, which defaults to the _balanceRequest translation.
 */
package dtv.tenderauth.storedvalue.ajb;

import dtv.i18n.FormattableFactory;
import dtv.i18n.IFormattable;
import dtv.i18n.OutputContextType;
import dtv.tenderauth.AuthRequestType;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trl.IAuthorizableLineItem;

public class AjbGiftCardBalanceRequest extends AjbGiftCardRequest {
    private static final FormattableFactory FF = FormattableFactory.getInstance();
    private IFormattable tenderDescription_ = FF.getTranslatable("_balanceRequest");
    
    public AjbGiftCardBalanceRequest(AuthRequestType argType, IAuthorizableLineItem argLine) {
        super(argType, argLine);
    }
    
    public String getTenderDescription() {
        ITender tender = this.getTender();
        if (tender != null) {
            return tender.getDescription();
        }
        else {
            return tenderDescription_.toString(OutputContextType.VIEW);
        }
    }
    
    @Override
    public void setParameter(String argName, Object argValue) {
        // TenderDescription accepts a ready IFormattable as is. Any other value is wrapped from
        // its String.valueOf form, so null becomes the text "null". All other parameter names go
        // to the superclass.
        if ("TenderDescription".equalsIgnoreCase(argName) && argValue instanceof IFormattable) {
            tenderDescription_ = (IFormattable)argValue;
        }
        else if ("TenderDescription".equalsIgnoreCase(argName)) {
            tenderDescription_ = FF.getSimpleFormattable(String.valueOf(argValue));
        }
        else {
            super.setParameter(argName, argValue);
        }
    }
    
}
