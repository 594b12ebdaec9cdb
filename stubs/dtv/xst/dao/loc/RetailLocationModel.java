// Stand-in for the POS host's plain data object of a store.
package dtv.xst.dao.loc;

public class RetailLocationModel implements IRetailLocation {
    private final long _retailLocationId;

    public RetailLocationModel(long argRetailLocationId) {
        _retailLocationId = argRetailLocationId;
    }

    @Override
    public long getRetailLocationId() {
        return _retailLocationId;
    }
}
