// Stand-in for the POS host's marker of objects a receipt can be printed from.
package dtv.util;

public interface IReceiptSource {
}
