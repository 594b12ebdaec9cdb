// Stand-in for the POS host's data object interface for a tender's options.
package dtv.xst.dao.tnd;

public interface ITenderOptions {
    boolean getAuthRequired();

    String getAuthMethodCode();
}
