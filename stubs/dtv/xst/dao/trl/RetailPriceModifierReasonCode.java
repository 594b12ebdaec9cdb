// Stand-in for the POS host's price modifier reason code constants.
package dtv.xst.dao.trl;

public enum RetailPriceModifierReasonCode {
    LINE_ITEM_DISCOUNT, PRICE_OVERRIDE;

    public String getName() {
        return name();
    }
}
