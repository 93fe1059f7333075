/*
 * Holds three fixed audio-list endpoints that differ only in catid. getIdURL maps an exact
 * endpoint string back to index 0, 1 or 2.
 */
package app.utils;

public class MyURL {
	public static String URL_KimDung = "http://audio.example/api/audio?catid=8&android=1";
	public static String URL_COLONG = "http://audio.example/api/audio?catid=11&android=1";
    public static String URL_TACGIAKHAC = "http://audio.example/api/audio?catid=14&android=1";


    /**
     * Any other string, including one with a different query order, gives -1. A null argument
     * throws.
     */
    public static int getIdURL(String MyURL){
    	int id = -1;
    	if (MyURL.compareTo(URL_KimDung) == 0) {
    		id = 0;
    	}
    	else
    		if (MyURL.compareTo(URL_COLONG) == 0)
    			id = 1;
            else if (MyURL.compareTo(URL_TACGIAKHAC) == 0){
                id = 2;
            }
    	return id;
    	
    }

}
