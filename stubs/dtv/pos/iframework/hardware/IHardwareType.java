// Stand-in for the POS host's kind of input device (family and name).
package dtv.pos.iframework.hardware;

public interface IHardwareType {

    String getFamily();

    String getName();
}
