// Stand-in for the POS host's hardware event carrying an account number.
package dtv.hardware.events;

import dtv.pos.iframework.hardware.IHardwareType;
import dtv.pos.iframework.hardware.IInput;
import dtv.util.crypto.EncString;

public interface IAccountInputEvent<T> extends IHardwareInputEvent {

    EncString getAccountNumber();

    IInput getInputData();

    IHardwareType getSourceType();
}
