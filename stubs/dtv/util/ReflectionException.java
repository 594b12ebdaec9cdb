// Stand-in for the POS host's unchecked wrapper of reflection failures.
package dtv.util;

public class ReflectionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ReflectionException(Throwable argCause) {
        super(argCause);
    }
}
