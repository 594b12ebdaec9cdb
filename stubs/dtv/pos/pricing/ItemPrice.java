// Stand-in for the POS host's current price of an item.
package dtv.pos.pricing;

import java.math.BigDecimal;

public class ItemPrice {
    private final BigDecimal _price;

    public ItemPrice(BigDecimal argPrice) {
        _price = argPrice;
    }

    public BigDecimal getPrice() {
        return _price;
    }
}
