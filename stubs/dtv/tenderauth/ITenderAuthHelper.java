// Stand-in for the POS host's tender authorization helper.
package dtv.tenderauth;

import dtv.tenderauth.event.IAuthResponse;

public interface ITenderAuthHelper {
    boolean needsMoreInfo(IAuthResponse argResponse);
}
