// Stand-in for the POS host's state of an operation between two events.
package dtv.pos.iframework.op;

public interface IOpState {
    String getName();
}
