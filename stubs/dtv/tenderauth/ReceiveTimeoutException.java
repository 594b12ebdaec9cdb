// Stand-in for the POS host's exception for an authorization host that did not answer in time.
package dtv.tenderauth;

public class ReceiveTimeoutException extends Exception {
    private static final long serialVersionUID = 1L;

    public ReceiveTimeoutException(String argMessage, Throwable argCause) {
        super(argMessage, argCause);
    }
}
