// Stand-in for the POS host's data object interface for discounts.
package dtv.xst.dao.dsc;

public interface IDiscount {
    String getDiscountCode();

    String getApplicationMethodCode();
}
