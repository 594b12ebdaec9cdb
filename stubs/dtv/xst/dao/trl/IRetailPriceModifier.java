// Stand-in for the POS host's data object interface for price modifiers of sale lines.
package dtv.xst.dao.trl;

import java.math.BigDecimal;

import dtv.xst.dao.dsc.IDiscount;

public interface IRetailPriceModifier {
    String getRetailPriceModifierReasonCode();

    void setRetailPriceModifierReasonCode(String argReasonCode);

    BigDecimal getAmount();

    void setAmount(BigDecimal argAmount);

    BigDecimal getPriceChangeAmount();

    void setPriceChangeAmount(BigDecimal argPriceChangeAmount);

    void setPriceChangeReasonCode(String argPriceChangeReasonCode);

    IDiscount getDiscount();

    void setDiscount(IDiscount argDiscount);

    Object getReasonLineItem();

    void setReasonLineItem(Object argReasonLineItem);

    boolean getVoid();

    void setVoid(boolean argVoid);
}
