// Stand-in for the POS host's data object interface for sale and return lines.
package dtv.xst.dao.trl;

import java.math.BigDecimal;
import java.util.List;

import dtv.xst.dao.itm.IItem;

public interface ISaleReturnLineItem extends IRetailTransactionLineItem {
    IItem getItem();

    /** Also sets the item id. */
    void setItem(IItem argItem);

    String getItemId();

    BigDecimal getBaseUnitPrice();

    void setBaseUnitPrice(BigDecimal argBaseUnitPrice);

    BigDecimal getBaseExtendedPrice();

    void setBaseExtendedPrice(BigDecimal argBaseExtendedPrice);

    boolean getReturn();

    void setReturn(boolean argReturn);

    List<IRetailPriceModifier> getRetailPriceModifiers();

    /** The modifiers whose reason code equals the argument, void ones included. */
    List<IRetailPriceModifier> getRetailPriceModifierByTypeCode(String argReasonCode);

    void addRetailPriceModifier(IRetailPriceModifier argModifier);
}
