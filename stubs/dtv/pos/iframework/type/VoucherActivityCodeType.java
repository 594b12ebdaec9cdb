// Stand-in for the POS host's voucher activity codes.
package dtv.pos.iframework.type;

public enum VoucherActivityCodeType {
    ISSUED, REDEEMED, RELOAD, CASHOUT, INQUIRE_BALANCE;

    public boolean matches(String argCode) {
        return name().equalsIgnoreCase(argCode);
    }
}
