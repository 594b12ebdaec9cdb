// Stand-in for the POS host's event interface (typed input, actions, hardware input).
package dtv.pos.iframework.event;

public interface IXstEvent {

    String getStringData();
}
