// Stand-in for the POS host's exception for an unreachable authorization host.
package dtv.tenderauth;

public class OfflineException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public OfflineException(String argMessage, Throwable argCause) {
        super(argMessage, argCause);
    }
}
