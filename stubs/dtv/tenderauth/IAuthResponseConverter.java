// Stand-in for the POS host's converter from a host reply to an auth response.
package dtv.tenderauth;

import dtv.tenderauth.event.IAuthResponse;

public interface IAuthResponseConverter {
    IAuthResponse convertResponse(Object argResponse, IAuthRequest argRequest);
}
