// Stand-in for the POS host's observer of events while an operation waits.
package dtv.pos.iframework.event;

public interface IXstEventObserver {
    Class<?>[] getObservedEventInterfaces();

    IXstEventType[] getObservedEvents();
}
