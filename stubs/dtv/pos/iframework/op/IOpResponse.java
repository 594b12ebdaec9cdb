// Stand-in for the POS host's answer of an operation to the op chain runner.
package dtv.pos.iframework.op;

public interface IOpResponse {
}
