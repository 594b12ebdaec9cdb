// Stand-in for the POS host's item properties: the setting item.ID.property.NAME.
package dtv.pos.register;

import dtv.pos.common.ConfigurationMgr;
import dtv.xst.dao.itm.IItem;

import java.math.BigDecimal;
import java.util.Date;
import java.util.function.Supplier;

public class ItemPropertiesHelper {
    private static final ItemPropertiesHelper INSTANCE = new ItemPropertiesHelper();

    public static ItemPropertiesHelper getInstance() {
        return INSTANCE;
    }

    /** The property's value on the supplied date; properties here have no date range. */
    public BigDecimal getCurrentBigDecimalPropertyValue(Supplier<Date> argDate, IItem argItem, String argName) {
        String value = ConfigurationMgr.getSetting("item." + argItem.getItemId() + ".property." + argName);
        return value == null ? null : new BigDecimal(value);
    }
}
