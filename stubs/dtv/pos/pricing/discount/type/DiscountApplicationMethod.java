// Stand-in for the POS host's discount application method constants.
package dtv.pos.pricing.discount.type;

public enum DiscountApplicationMethod {
    LINE_ITEM, TRANSACTION;

    public String getName() {
        return name();
    }
}
