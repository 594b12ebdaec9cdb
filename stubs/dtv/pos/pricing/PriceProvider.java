// Stand-in for the POS host's price lookup: the setting item.ID.price, no price when unset.
package dtv.pos.pricing;

import dtv.pos.common.ConfigurationMgr;

import java.math.BigDecimal;

public final class PriceProvider {
    private PriceProvider() {
    }

    public static ItemPrice getActualPrice(String argItemId) {
        String price = ConfigurationMgr.getSetting("item." + argItemId + ".price");
        return new ItemPrice(price == null ? null : new BigDecimal(price));
    }
}
