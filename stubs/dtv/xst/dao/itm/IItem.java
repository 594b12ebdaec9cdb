// Stand-in for the POS host's data object interface for items.
package dtv.xst.dao.itm;

public interface IItem {
    String getItemId();
}
