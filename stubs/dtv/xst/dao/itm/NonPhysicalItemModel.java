// Stand-in for the POS host's plain data object of a non-physical item.
package dtv.xst.dao.itm;

public class NonPhysicalItemModel extends ItemModel implements INonPhysicalItem {
    public NonPhysicalItemModel(String argItemId) {
        super(argItemId);
    }
}
