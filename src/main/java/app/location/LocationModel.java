/*
 * Holds a coordinate pair plus two text fields and fills the text by reverse geocoding with
 * Android's Geocoder. Each lookup asks for one result and collects its address lines until the
 * first null, up to 100. It then builds its text from the last two lines. Any exception, including
 * the one from an empty result list, is caught and printed, leaving the default "Not Found".
 */
package app.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationModel implements Serializable {
    public double lattitude;
    public double longitude;

    public String address = new String();
    public String addressCode = new String();

    /**
     * Copies coordinates and address only; addressCode keeps its old value.
     */
    public void update(LocationModel dataNew){
        this.lattitude = dataNew.lattitude;
        this.longitude = dataNew.longitude;
        address = dataNew.address;
    }
    /**
     * Sets the coordinates, then refreshes address only; addressCode is not recomputed.
     */
    public void updateByNewLatLong(double lat, double lon, Context ctx){
        lattitude = lat;
        longitude = lon;
        getAddress(ctx);
    }

    /**
     * Looks up in English whatever the device locale is, takes the second-to-last line and removes
     * all spaces, e.g. lines "12 Main St", "Springfield, IL", "USA" give "Springfield,IL". With
     * fewer than two lines it stays "Not Found".
     */
    public void getAddressCode(Context ctx) {// default is "Not Found"
        String cityName = "Not Found";
        Geocoder gcd = new Geocoder(ctx, Locale.ENGLISH);
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(lattitude, longitude, 1);
            Address addr;
            // An empty result list makes get(0) throw, which the catch turns into the default.
            addr = addresses.get(0);

            ArrayList<String> arrDc = new ArrayList<String>();
            for(int i = 0; i < 100; i ++){
                String add = addr.getAddressLine(i);
                if(add == null)break;
                arrDc.add(add);
            }

            if(arrDc.size() >= 2){
                cityName = arrDc.get(arrDc.size() - 2);
                cityName = cityName.replace(" ", "").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.addressCode = cityName;
    }
    /**
     * Uses the device locale and joins the last two lines with ", ", so the example lines give
     * "Springfield, IL, USA"; with fewer than two lines the address becomes "Unkown country".
     */
    public void getAddress(Context ctx) { // default is "Not Found"
        String cityName = "Not Found";
        Geocoder gcd = new Geocoder(ctx, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(lattitude, longitude, 1);
            Address addr;
            addr = addresses.get(0);

            ArrayList<String> arrDc = new ArrayList<String>();
            for(int i = 0; i < 100; i ++){
                String add = addr.getAddressLine(i);
                if(add == null)break;
                arrDc.add(add);
            }

            if(arrDc.size() < 2){
                cityName = "Unkown country";
            }else{
                cityName = arrDc.get(arrDc.size() - 2) + ", " + arrDc.get(arrDc.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.address = cityName;
    }
    /**
     * Same lookup and text as getAddress, but returns the result without changing address.
     */
    public String getStringAddress(Context ctx) { // default is "Not Found"
        String cityName = "Not Found";
        Geocoder gcd = new Geocoder(ctx, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(lattitude, longitude, 1);
            Address addr;
            addr = addresses.get(0);

            ArrayList<String> arrDc = new ArrayList<String>();
            for(int i = 0; i < 100; i ++){
                String add = addr.getAddressLine(i);
                if(add == null)break;
                arrDc.add(add);
            }

            if(arrDc.size() < 2){
                return "Unkown country";
            }

            cityName = arrDc.get(arrDc.size() - 2) + ", " + arrDc.get(arrDc.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityName;
    }
    public double getLattitude() {
        return lattitude;
    }

    public void setLattitude(double lattitude) {
        this.lattitude = lattitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Treats latitude 0, the field's default, as not yet located; longitude is not checked.
     */
    public boolean isGettedLocationAndCity(){
        if(lattitude != 0)return true;
        return false;
    }
}
