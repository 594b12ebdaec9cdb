// Stand-in for the POS host's exception for an operator who cancelled a device authorization.
package dtv.hardware.auth;

public class UserCancelledException extends Exception {

    private static final long serialVersionUID = 1L;
}
