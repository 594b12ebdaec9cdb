// Stand-in for the POS host's plain voucher input event.
package dtv.hardware.events;

import dtv.pos.iframework.hardware.IHardwareType;
import dtv.pos.iframework.hardware.IInput;
import dtv.util.crypto.EncString;

public class VoucherEvent implements IVoucherEvent {

    private final IInput _input;
    private final String _voucherType;

    public VoucherEvent(IInput argInput, String argVoucherType) {
        _input = argInput;
        _voucherType = argVoucherType;
    }

    @Override
    public EncString getAccountNumber() {
        return _input.getData();
    }

    @Override
    public IInput getInputData() {
        return _input;
    }

    @Override
    public IHardwareType getSourceType() {
        return _input.getSourceType();
    }

    /** The voucher type the event was made for. */
    @Override
    public String getAccountType() {
        return _voucherType;
    }

    @Override
    public String getStringData() {
        return EncString.getSensitiveData(getAccountNumber());
    }
}
