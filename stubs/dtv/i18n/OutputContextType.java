// Stand-in for the POS host's output contexts of formattable text.
package dtv.i18n;

public enum OutputContextType {
    VIEW, LOG
}
