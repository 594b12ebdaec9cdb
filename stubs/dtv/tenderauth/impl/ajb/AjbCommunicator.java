// Stand-in for the POS host's AJB communicator: sends a request's fields to the AJB gateway and reads the reply.
package dtv.tenderauth.impl.ajb;

import dtv.tenderauth.OfflineException;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.AbstractCommunicator;
import dtv.tenderauth.impl.ajb.request.AbstractAjbAuthRequest;

import java.net.ConnectException;
import java.util.Date;

import javax.inject.Inject;

public class AjbCommunicator extends AbstractCommunicator {
    @Inject
    private AjbGatewayHost _gateway;

    @Override
    protected IAuthResponse sendRequestImpl() {
        AbstractAjbAuthRequest request = (AbstractAjbAuthRequest) getRequest();
        Date start = new Date();
        String[] reply;
        try {
            reply = _gateway.process(request.getFields());
        }
        catch (ConnectException ex) {
            throw new OfflineException("AJB gateway is offline", ex);
        }
        IAuthResponse response = request.getResponse(reply, reply[AjbGatewayHost.AUTH_CODE]);
        response.setAuthProcess(getAuthProcess());
        response.setStartTimestamp(start);
        response.setEndTimestamp(new Date());
        return response;
    }
}
