// Stand-in for the POS host's configured value; its text is toString().
package dtv.util.config;

public interface IConfigObject {
}
