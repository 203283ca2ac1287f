/*
 * Holds one shared static map from two-letter country code to a numeric id, filled once in a
 * static initializer. The class hands out the live map, offers a setter that replaces it, and
 * builds an inverted copy on request. ClientAPI reads it to turn a country code into the id it
 * puts in request bodies.
 */
package renmeRel;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Countries Class.
 * Map van landcode naar InvoiceNinja country_id.
 */
public class CountriesAPI {
	/**
	 * getCountries returns this same instance, so changes a caller makes to it, or a replacement
	 * through setCountries, affect every later lookup.
	 */
	private static Map <String, Integer> countries = new HashMap<String, Integer>();
	static{
		// Keys are case-sensitive upper-case codes, so a lookup with "be" finds nothing where "BE"
		// finds 56.
		countries.put("AF", 4);
		countries.put("AX", 248);
		countries.put("AL", 8);
		countries.put("DZ", 12);
		countries.put("AS", 16);
		countries.put("AD", 20);
		countries.put("AO", 24);
		countries.put("AQ", 10);
		countries.put("AG", 28);
		countries.put("AR", 32);
		countries.put("AM", 51);
		countries.put("AW", 533);
		countries.put("AU", 36);
		countries.put("AT", 40);
		countries.put("AZ", 31);
		countries.put("BS", 44);
		countries.put("BH", 48);
		countries.put("BD", 50);
		countries.put("BB", 52);
		countries.put("BY", 112);
		countries.put("BE", 56);
		countries.put("DE", 276);
		countries.put("FR", 250);
		countries.put("LU", 442);
		countries.put("NL", 528);
		countries.put("GB", 826);
		countries.put("IE", 372);
		countries.put("DK", 208);
		countries.put("NO", 578);
		countries.put("SE", 752);
		countries.put("FI", 246);
		countries.put("IT", 380);
		countries.put("ES", 724);
		countries.put("PT", 620);
		countries.put("CH", 756);
		countries.put("PL", 616);
		countries.put("RU", 643);
		countries.put("US", 840);
		countries.put("IN", 356);
		countries.put("CN", 156);
		countries.put("JP", 392);
		countries.put("CA", 124);
		countries.put("MX", 484);
		
		

	}
	public static Map<String, Integer> getCountries() {
		return countries;
	}
	public static void setCountries(Map<String, Integer> countries) {
		CountriesAPI.countries = countries;
	}
	
	/**
	 * Keert de keys en de values van de landen map om.
	 * @return map van country_id naar landcode
	 */
	public static Map<Integer, String> getInverseCountries() {
        // Builds a fresh map on each call, e.g. "BE" to 56 becomes 56 to "BE". Collectors.toMap
        // throws IllegalStateException if two codes share an id, and NullPointerException on a
        // null id.
        Map<Integer, String> inversed = countries.entrySet()
                .stream()
                .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));
        return inversed;
    }
	
	
	

}
