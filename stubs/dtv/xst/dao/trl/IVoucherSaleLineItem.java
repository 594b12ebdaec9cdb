// Stand-in for the POS host's data object interface for voucher sale lines (issue, reload, cash out).
package dtv.xst.dao.trl;

import java.math.BigDecimal;

public interface IVoucherSaleLineItem extends IVoucherLineItem, ISaleReturnLineItem {
    String getAuthorizationMethodCode();

    String getAdjudicationCode();

    BigDecimal getFaceValueAmount();

    String getMerchantCategoryCode();

    void setMerchantCategoryCode(String argMerchantCategoryCode);

    String getOrigLocalDateTime();

    void setOrigLocalDateTime(String argOrigLocalDateTime);

    String getOrigSTAN();

    void setOrigSTAN(String argOrigSTAN);

    String getOrigTransmissionDateTime();

    void setOrigTransmissionDateTime(String argOrigTransmissionDateTime);
}
