// Stand-in for the POS host's manual authorization info field.
package dtv.tenderauth;

import dtv.i18n.IFormattable;

public interface IAuthInfoField {
    String getName();

    IFormattable getLabel();

    IFormattable getValue();
}
