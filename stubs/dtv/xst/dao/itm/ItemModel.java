// Stand-in for the POS host's plain data object of an item.
package dtv.xst.dao.itm;

public class ItemModel implements IItem {
    private final String _itemId;

    public ItemModel(String argItemId) {
        _itemId = argItemId;
    }

    @Override
    public String getItemId() {
        return _itemId;
    }

    @Override
    public String toString() {
        return "Item " + _itemId;
    }
}
