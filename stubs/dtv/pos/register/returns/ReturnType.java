// Stand-in for the POS host's kinds of return.
package dtv.pos.register.returns;

public enum ReturnType {
    VERIFIED, UNVERIFIED, BLIND
}
