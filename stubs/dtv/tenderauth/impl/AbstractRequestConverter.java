// Stand-in for the POS host's base converter from an auth request to a host request.
package dtv.tenderauth.impl;

import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.IAuthRequestConverter;

public abstract class AbstractRequestConverter implements IAuthRequestConverter {
    @Override
    public Object convertRequest(IAuthRequest argRequest) {
        return convertRequestImpl(argRequest);
    }

    protected abstract Object convertRequestImpl(IAuthRequest argRequest);
}
