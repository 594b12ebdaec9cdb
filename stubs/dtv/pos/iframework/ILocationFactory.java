// Stand-in for the POS host's store lookup.
package dtv.pos.iframework;

import dtv.xst.dao.loc.IRetailLocation;

public interface ILocationFactory {
    IRetailLocation getStoreById(long argRetailLocationId);
}
