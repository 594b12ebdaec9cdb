// Stand-in for the POS host's named parameter values of a configured component.
package dtv.util;

public interface IValueContainer {

    /** The value as text, or the default when there is none. */
    String get(String argKey, String argDefault);

    /** The value, or the default when there is none; a missing required value is an error. */
    Object get(String argKey, Object argDefault, boolean argRequired);
}
