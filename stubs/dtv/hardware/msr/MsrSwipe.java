// Stand-in for the POS host's magnetic stripe swipe (tracks 1 and 2, here parsed from typed text).
package dtv.hardware.msr;

import dtv.hardware.types.HardwareType;
import dtv.pos.iframework.hardware.IHardwareType;
import dtv.pos.iframework.hardware.IInput;
import dtv.util.crypto.EncString;

public class MsrSwipe implements IInput {

    private final String _track1;
    private final String _track2;

    /** The tracks without sentinels, e.g. {@code B<acct>^<name>^<data>} and {@code <acct>=<data>}; null if absent. */
    public MsrSwipe(String argTrack1, String argTrack2) {
        _track1 = argTrack1;
        _track2 = argTrack2;
    }

    /**
     * Reads typed swipe text: {@code %B<acct>^<name>^<data>?}, optionally followed directly by
     * {@code ;<acct>=<data>?}, or only {@code ;<acct>=<data>?}.
     */
    public static MsrSwipe parse(String argText) {
        String track1 = null;
        String rest = argText;
        if (argText.startsWith("%")) {
            int end = argText.indexOf('?');
            track1 = argText.substring(1, (end < 0) ? argText.length() : end);
            rest = (end < 0) ? "" : argText.substring(end + 1);
        }
        else if (!argText.startsWith(";")) {
            throw new IllegalArgumentException("not swipe text: " + argText);
        }
        String track2 = null;
        if (rest.startsWith(";")) {
            int end = rest.indexOf('?');
            track2 = rest.substring(1, (end < 0) ? rest.length() : end);
        }
        return new MsrSwipe(track1, track2);
    }

    public EncString getFullTrack1Data() {
        return EncString.valueOf(_track1);
    }

    public EncString getFullTrack2Data() {
        return EncString.valueOf(_track2);
    }

    /** Track 1 after the second '^'. */
    public EncString getTrack1DiscretionaryData() {
        int first = (_track1 == null) ? -1 : _track1.indexOf('^');
        int second = (first < 0) ? -1 : _track1.indexOf('^', first + 1);
        return (second < 0) ? null : EncString.valueOf(_track1.substring(second + 1));
    }

    /** Track 2 after the '='. */
    public EncString getTrack2DiscretionaryData() {
        int sep = (_track2 == null) ? -1 : _track2.indexOf('=');
        return (sep < 0) ? null : EncString.valueOf(_track2.substring(sep + 1));
    }

    /** The account number: track 2 before '=', else track 1 between the format code and the first '^'. */
    @Override
    public EncString getData() {
        if (_track2 != null) {
            int sep = _track2.indexOf('=');
            return EncString.valueOf((sep < 0) ? _track2 : _track2.substring(0, sep));
        }
        if (_track1 != null && !_track1.isEmpty()) {
            int sep = _track1.indexOf('^');
            return EncString.valueOf(_track1.substring(1, (sep < 0) ? _track1.length() : sep));
        }
        return null;
    }

    @Override
    public IHardwareType getSourceType() {
        return HardwareType.MSR;
    }
}
