// Stand-in for the POS host's plain data object of a sale line's price modifier.
package dtv.xst.dao.trl;

import java.math.BigDecimal;

import dtv.xst.dao.dsc.IDiscount;

public class RetailPriceModifierModel implements IRetailPriceModifier {
    private String _retailPriceModifierReasonCode;
    private BigDecimal _amount;
    private BigDecimal _priceChangeAmount;
    private String _priceChangeReasonCode;
    private IDiscount _discount;
    private Object _reasonLineItem;
    private boolean _void;

    @Override
    public String getRetailPriceModifierReasonCode() {
        return _retailPriceModifierReasonCode;
    }

    @Override
    public void setRetailPriceModifierReasonCode(String argReasonCode) {
        _retailPriceModifierReasonCode = argReasonCode;
    }

    @Override
    public BigDecimal getAmount() {
        return _amount;
    }

    @Override
    public void setAmount(BigDecimal argAmount) {
        _amount = argAmount;
    }

    @Override
    public BigDecimal getPriceChangeAmount() {
        return _priceChangeAmount;
    }

    @Override
    public void setPriceChangeAmount(BigDecimal argPriceChangeAmount) {
        _priceChangeAmount = argPriceChangeAmount;
    }

    @Override
    public void setPriceChangeReasonCode(String argPriceChangeReasonCode) {
        _priceChangeReasonCode = argPriceChangeReasonCode;
    }

    @Override
    public IDiscount getDiscount() {
        return _discount;
    }

    @Override
    public void setDiscount(IDiscount argDiscount) {
        _discount = argDiscount;
    }

    @Override
    public Object getReasonLineItem() {
        return _reasonLineItem;
    }

    @Override
    public void setReasonLineItem(Object argReasonLineItem) {
        _reasonLineItem = argReasonLineItem;
    }

    @Override
    public boolean getVoid() {
        return _void;
    }

    @Override
    public void setVoid(boolean argVoid) {
        _void = argVoid;
    }

    @Override
    public String toString() {
        return "PriceModifier " + _retailPriceModifierReasonCode + " amount=" + _amount + " priceChange="
                + _priceChangeAmount + " " + _priceChangeReasonCode + (_void ? " void" : "");
    }
}
