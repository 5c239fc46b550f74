// Stand-in for the game runner's native bridge (not rebuilt here): keeps the ds maps and the async
// events that the extension hands to the game in memory, so the game side (and a test) can read them.
package com.yoyogames.runner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunnerJNILib {
    /** The maps made so far; a map's index is its place in this list. */
    public static final List<Map<String, String>> dsMaps = new ArrayList<>();
    /** Each async event as {map index, event id}, in the order they were created. */
    public static final List<int[]> asyncEvents = new ArrayList<>();

    public static synchronized int jCreateDsMap(String[] keys, String[] values, double[] numbers) {
        dsMaps.add(new HashMap<>());
        return dsMaps.size() - 1;
    }

    public static synchronized void DsMapAddString(int map, String key, String value) {
        dsMaps.get(map).put(key, value);
    }

    public static synchronized void CreateAsynEventWithDSMap(int map, int eventId) {
        asyncEvents.add(new int[] {map, eventId});
    }
}
