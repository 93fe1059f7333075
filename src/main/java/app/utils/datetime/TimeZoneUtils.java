package app.utils.datetime;

import java.util.TimeZone;

import us.dustinj.timezonemap.TimeZoneMap;

public class TimeZoneUtils {
    // ban do mui gio ca the gioi, nap 1 lan (mat khoang 1.5 s)
    static TimeZoneMap map;

    /**
     * The standard (non-daylight) UTC offset in hours of the time zone at the point, e.g. 7 for
     * Hanoi and 5.5 for Delhi. The open sea has its Etc/GMT zone; a point with no zone gives 0.
     */
    public static double getUTC_TimeOffsetFromLatLong(double lat, double lon) {
        us.dustinj.timezonemap.TimeZone zone = getMap().getOverlappingTimeZone(lat, lon);
        if (zone == null) return 0;
        return TimeZone.getTimeZone(zone.getZoneId()).getRawOffset() / 3600000.0;
    }

    static synchronized TimeZoneMap getMap() {
        if (map == null) map = TimeZoneMap.forEverywhere();
        return map;
    }
}
