// Stand-in for the POS host's data object interface for voucher (gift card) tender lines.
package dtv.xst.dao.ttr;

import dtv.xst.dao.trl.IVoucherRedeemedLineItem;

public interface IVoucherTenderLineItem extends IAuthorizableTenderLineItem, IVoucherRedeemedLineItem {
    String getAdjudicationCode();

    String getMerchantCategoryCode();

    void setMerchantCategoryCode(String argMerchantCategoryCode);

    String getOrigLocalDateTime();

    void setOrigLocalDateTime(String argOrigLocalDateTime);

    String getOrigSTAN();

    void setOrigSTAN(String argOrigSTAN);

    String getOrigTransmissionDateTime();

    void setOrigTransmissionDateTime(String argOrigTransmissionDateTime);
}
