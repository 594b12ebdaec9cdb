// Stand-in for the POS host's list of the Xpay hosts a request may be sent to.
package dtv.tenderauth.impl.xpay;

public class HostList {

    /**
     * Starts again from the first host. Here one Xpay host replacement answers every request, so
     * there is no position in the list to go back to.
     */
    public void reset() {
    }
}
