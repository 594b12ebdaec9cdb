// Stand-in for the POS host's line item type constants (type codes of transaction lines).
package dtv.pos.register.type;

public enum LineItemType {
    ITEM, TENDER, DISCOUNT;

    public String getName() {
        return name();
    }
}
