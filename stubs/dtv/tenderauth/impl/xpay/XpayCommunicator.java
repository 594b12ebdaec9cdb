// Stand-in for the POS host's Xpay communicator; it sends to the Xpay host replacement (XpayHost bean).
package dtv.tenderauth.impl.xpay;

import dtv.pos.common.ConfigurationMgr;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.OfflineException;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.AbstractCommunicator;
import dtv.util.DateUtils;
import dtv.util.ReflectionException;

import java.io.UncheckedIOException;
import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

/** The reply becomes the response class of the setting authMethod.CODE.response, built with (Object, IAuthRequest). */
public class XpayCommunicator extends AbstractCommunicator {

    @Inject
    private XpayHost _host;

    @Override
    protected IAuthResponse sendRequestImpl() {
        AbstractXpayAuthRequest request = (AbstractXpayAuthRequest) getRequest();
        Date start = DateUtils.getNewDate();
        Map<String, String> reply;
        try {
            reply = _host.process(request.getHostFields());
        }
        catch (UncheckedIOException ex) {
            throw new OfflineException("Xpay host is offline", ex);
        }
        IAuthResponse response = newResponse(reply, request);
        response.setAuthProcess(getAuthProcess());
        response.setStartTimestamp(start);
        response.setEndTimestamp(DateUtils.getNewDate());
        return response;
    }

    private IAuthResponse newResponse(Map<String, String> argReply, IAuthRequest argRequest) {
        String code = ((AbstractXpayAuthProcess) getAuthProcess()).getAuthMethodCode();
        String className = ConfigurationMgr.getSetting("authMethod." + code + ".response");
        try {
            return (IAuthResponse) Class.forName(className).getConstructor(Object.class, IAuthRequest.class)
                    .newInstance(argReply, argRequest);
        }
        catch (ReflectiveOperationException ex) {
            throw new ReflectionException(ex);
        }
    }
}
