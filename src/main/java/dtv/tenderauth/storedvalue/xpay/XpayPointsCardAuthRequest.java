/*
 * Points card request that reuses the gift card flow but replaces the amount with the ISSUE_POINTS
 * property of the sale line's item.
 */
package dtv.tenderauth.storedvalue.xpay;

import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.pos.register.ItemPropertiesHelper;
import dtv.tenderauth.AuthRequestType;
import dtv.util.DateUtils;
import dtv.util.NumberUtils;
import dtv.xst.dao.trl.IAuthorizableLineItem;
import dtv.xst.dao.trl.ISaleReturnLineItem;

import java.math.BigDecimal;

public class XpayPointsCardAuthRequest extends XpayGiftCardAuthRequest {

    public XpayPointsCardAuthRequest(AuthRequestType argType, IAuthorizableLineItem argLineItem) {
        super(argType, argLineItem);
    }
    
    public XpayPointsCardAuthRequest(AuthRequestType argType, IAuthorizableLineItem argLineItem, TenderUsageCodeType argTenderUsageCode) {
        super(argType, argLineItem, argTenderUsageCode);
    }

    @Override
    protected BigDecimal getAmount(AuthRequestType argType, IAuthorizableLineItem argLineItem) {
        // Any line item that is not a sale or return line gets an amount of zero.
        if (!(argLineItem instanceof ISaleReturnLineItem)) {
            return NumberUtils.ZERO;
        }
        ISaleReturnLineItem saleLineItem = (ISaleReturnLineItem) argLineItem;
        // Override base amount with static value from property.
        return ItemPropertiesHelper.getInstance().getCurrentBigDecimalPropertyValue(() -> DateUtils.getNewDate(), saleLineItem.getItem(), "ISSUE_POINTS");
    }
}
