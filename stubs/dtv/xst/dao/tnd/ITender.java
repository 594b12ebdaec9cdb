// Stand-in for the POS host's data object interface for tenders.
package dtv.xst.dao.tnd;

public interface ITender {
    String getTenderId();

    String getDescription();

    ITenderOptions getOptions();
}
