// Stand-in for the POS host's extra authorization info (manual authorization fields).
package dtv.tenderauth;

import dtv.i18n.IFormattable;

public interface IAuthInfo {
    IFormattable getMessage();

    IAuthInfoField[] getFields();
}
