// Stand-in for the POS host's data read from an input device.
package dtv.pos.iframework.hardware;

import dtv.util.crypto.EncString;

public interface IInput {

    EncString getData();

    IHardwareType getSourceType();
}
