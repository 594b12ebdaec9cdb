// Stand-in for the POS host's converter from an auth request to a host request.
package dtv.tenderauth;

public interface IAuthRequestConverter {
    Object convertRequest(IAuthRequest argRequest);
}
