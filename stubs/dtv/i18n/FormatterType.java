// Stand-in for the POS host's value formatter kinds.
package dtv.i18n;

public enum FormatterType {
    INTEGER, MONEY
}
