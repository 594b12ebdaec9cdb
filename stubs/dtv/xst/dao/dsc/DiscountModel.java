// Stand-in for the POS host's plain data object of a discount.
package dtv.xst.dao.dsc;

public class DiscountModel implements IDiscount {
    private final String _discountCode;
    private final String _applicationMethodCode;

    public DiscountModel(String argDiscountCode, String argApplicationMethodCode) {
        _discountCode = argDiscountCode;
        _applicationMethodCode = argApplicationMethodCode;
    }

    @Override
    public String getDiscountCode() {
        return _discountCode;
    }

    @Override
    public String getApplicationMethodCode() {
        return _applicationMethodCode;
    }

    @Override
    public String toString() {
        return "Discount " + _discountCode + " (" + _applicationMethodCode + ")";
    }
}
