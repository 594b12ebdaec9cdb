// Stand-in for the POS host's tender status constants (status codes of tender lines).
package dtv.xst.dao.tnd;

public enum TenderStatus {
    TENDER, CHANGE, REFUND;

    public String getName() {
        return name();
    }

    public boolean matches(String argCode) {
        return name().equalsIgnoreCase(argCode);
    }
}
