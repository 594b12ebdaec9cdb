// Stand-in for the POS host's named sequence numbers (in memory, each starts at 1).
package dtv.util.sequence;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SequenceFactory {

    private static final Map<String, AtomicLong> sequences_ = new ConcurrentHashMap<>();

    private SequenceFactory() {
    }

    public static long getNextLongValue(String argName) {
        return sequences_.computeIfAbsent(argName, name -> new AtomicLong()).incrementAndGet();
    }
}
