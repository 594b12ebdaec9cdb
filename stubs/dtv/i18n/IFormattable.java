// Stand-in for the POS host's text that renders itself for an output context.
package dtv.i18n;

public interface IFormattable {

    /** The empty text; callers compare against it by reference. */
    IFormattable EMPTY = new IFormattable() {
        @Override
        public String toString(OutputContextType argContext) {
            return "";
        }

        @Override
        public String toString() {
            return "";
        }
    };

    String toString(OutputContextType argContext);
}
