// Stand-in for the POS host's marker of event types an operation observes.
package dtv.pos.iframework.event;

public interface IXstEventType {
}
