// Stand-in for the POS host's failure of a remote service call that got no reply in time.
package dtv.service;

public class ServiceTimeoutException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public ServiceTimeoutException(String argMessage) {
        super(argMessage);
    }

    public ServiceTimeoutException(String argMessage, Throwable argCause) {
        super(argMessage, argCause);
    }
}
