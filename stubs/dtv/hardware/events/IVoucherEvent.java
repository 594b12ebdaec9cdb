// Stand-in for the POS host's event of an entered or swiped voucher.
package dtv.hardware.events;

public interface IVoucherEvent extends IAccountInputEvent<Object> {

    String getAccountType();
}
