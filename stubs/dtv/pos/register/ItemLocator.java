// Stand-in for the POS host's item lookup: an item is a reload item when item.ID.reload=true.
package dtv.pos.register;

import dtv.pos.common.ConfigurationMgr;
import dtv.xst.dao.itm.INonPhysicalItem;

public class ItemLocator {
    private static final ItemLocator INSTANCE = new ItemLocator();

    public static ItemLocator getLocator() {
        return INSTANCE;
    }

    public boolean isReloadItem(INonPhysicalItem argItem) {
        return Boolean.parseBoolean(ConfigurationMgr.getSetting("item." + argItem.getItemId() + ".reload"));
    }
}
