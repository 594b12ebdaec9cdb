// Stand-in for the POS host's unchecked failure of a remote service call.
package dtv.service;

public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceException(String argMessage) {
        super(argMessage);
    }

    public ServiceException(String argMessage, Throwable argCause) {
        super(argMessage, argCause);
    }

    public ServiceException(Throwable argCause) {
        super(argCause);
    }
}
