// Stand-in for the POS host's data object interface for non-physical items (gift card issue and reload items).
package dtv.xst.dao.itm;

public interface INonPhysicalItem extends IItem {
}
