// Stand-in for the POS host's key of an operator action.
package dtv.pos.iframework.action;

public interface IXstActionKey {
    String name();
}
