/*
 * Checks CountryDAO's lookups by each key against the code map of CountriesAPI, using the live
 * database. Mixed-case inputs show that lookups ignore case, and unknown codes show that a lookup
 * returns null rather than throwing.
 */
package database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

import renmeRel.CountriesAPI;

class CountryTest {

    @Test
    void countriesAreFoundByEveryKeyAndNamesAreCapitalised() {
        // The DAO must hold exactly as many countries as the API's map has entries.
        assertEquals(CountriesAPI.getCountries().size(), CountryDAO.getAllCountries().size());
        // NETHERLANDS and dUITSLAND find their rows despite their odd case, and the Dutch name
        // comes back with its first letter capitalised.
        assertEquals("Nederland", CountryDAO.getCountryByEnglishName("NETHERLANDS").getNederlands());
        assertEquals("Duitsland", CountryDAO.getCountryByDutchName("dUITSLAND").getNederlands());
        assertEquals("België", CountryDAO.getCountryByIso("be").getNederlands());
        assertEquals("Frankrijk", CountryDAO.getCountryByIso3("fra").getNederlands());
        assertEquals("Verenigd Koninkrijk", CountryDAO.getCountryByNumcode(826).getNederlands());
        // An unknown ISO code or numeric code gives null.
        assertNull(CountryDAO.getCountryByIso("XX"));
        assertNull(CountryDAO.getCountryByNumcode(999));
    }

    @Test
    void everyCountryCodeOfTheApiMapsToItsIdAndBack() {
        // The map goes from the ISO code to the numeric code, so NL gives 528, and the inverse map
        // turns 528 back into NL.
        assertEquals(528, CountriesAPI.getCountries().get("NL"));
        assertEquals("NL", CountriesAPI.getInverseCountries().get(528));
        // For each entry, the lookup by ISO code and the lookup by numeric code must reach the
        // same country, compared by Dutch name; the ISO key serves as the failure message.
        for (Map.Entry<String, Integer> country : CountriesAPI.getCountries().entrySet()) {
            assertEquals(CountryDAO.getCountryByIso(country.getKey()).getNederlands(),
                    CountryDAO.getCountryByNumcode(country.getValue()).getNederlands(), country.getKey());
        }
    }
}
