// Stand-in for the POS host's base process for requests sent through the AJB authorization gateway.
package dtv.tenderauth.impl.ajb.process;

import dtv.tenderauth.impl.AbstractThreadedAuthProcess;

public abstract class AbstractAjbAuthProcess extends AbstractThreadedAuthProcess {

    /** The gateway is always asked; an unreachable gateway shows up as OfflineException from the communicator. */
    @Override
    protected boolean disabled() {
        return false;
    }
}
