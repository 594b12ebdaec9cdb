// Stand-in for the POS host's data object interface for stores.
package dtv.xst.dao.loc;

public interface IRetailLocation {
    long getRetailLocationId();
}
