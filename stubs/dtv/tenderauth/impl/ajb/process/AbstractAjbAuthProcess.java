// Stand-in for the POS host's base process for requests sent through the AJB authorization gateway.
package dtv.tenderauth.impl.ajb.process;

import dtv.tenderauth.ITenderAuthRequest;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.AbstractThreadedAuthProcess;

public abstract class AbstractAjbAuthProcess extends AbstractThreadedAuthProcess {

    /** The gateway is always asked; an unreachable gateway shows up as OfflineException from the communicator. */
    @Override
    protected boolean disabled() {
        return false;
    }

    /**
     * The send unloaded the card number from the request; a manual authorization shows it and checks the
     * auth number against it, so it is loaded again.
     */
    @Override
    protected IAuthResponse handleOffline(ITenderAuthRequest argRequest) {
        argRequest.loadSensitiveData();
        return super.handleOffline(argRequest);
    }
}
