// Stand-in for the device's Geocoder, which has no look-up service here: a Robolectric shadow that
// answers every Geocoder's reverse look-up with the nearest city of ServiceStandIn's list, as the
// address lines "<lat>, <lon>" (the asked point), "<city>", "<country>".
// src/test/resources/robolectric.properties names it.
package standin;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoderStandIn {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> addresses = new ArrayList<>();
        if (maxResults < 1) {
            return addresses;
        }
        ServiceStandIn.City city = nearestCity(latitude, longitude);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, latitude + ", " + longitude);
        address.setAddressLine(1, city.area);
        address.setAddressLine(2, city.country);
        address.setLocality(city.area);
        address.setCountryName(city.country);
        addresses.add(address);
        return addresses;
    }

    /** The city of the list at the shortest great-circle distance from the point. */
    static ServiceStandIn.City nearestCity(double latitude, double longitude) {
        ServiceStandIn.City nearest = null;
        double nearestAngle = Double.MAX_VALUE;
        for (ServiceStandIn.City city : ServiceStandIn.CITIES) {
            double angle = centralAngle(latitude, longitude, city.lat, city.lon);
            if (angle < nearestAngle) {
                nearest = city;
                nearestAngle = angle;
            }
        }
        return nearest;
    }

    /** The angle between two points seen from the earth's centre (haversine formula). */
    static double centralAngle(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * Math.asin(Math.sqrt(Math.min(1, h)));
    }
}
