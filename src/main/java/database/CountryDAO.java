/*
 * Reads rows of the country table into Country objects, either all of them or the first row
 * matched on one column. Every method takes the shared connection from BaseDAO, runs one query in
 * a try-with-resources block and passes the eight columns to the Country constructor in a fixed
 * order: id, iso, name, nicename, nederlands, iso3, numcode, phonecode. Text lookups first rewrite
 * their argument into the form the stored values are compared against. A failed query is printed
 * and reported as null or as the list built so far, so callers get no SQL exception.
 */
package database;

import org.apache.commons.lang3.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import models.Country;

/**
 * Has only static methods and reaches the connection by calling BaseDAO.getConnection by class
 * name, not through an instance.
 */
public class CountryDAO extends BaseDAO{

    /**
     * Returns one Country per row, in whatever order the database yields them, since the query has
     * no ORDER BY. An empty table gives an empty list, never null.
     */
    public static ArrayList<Country> getAllCountries() {
        ArrayList<Country> allCountries = new ArrayList<Country>();

        // The connection comes from BaseDAO and is shared, so it is never closed here; the
        // statement and its result set are closed when the try ends.
        Connection conn = BaseDAO.getConnection();

        try (Statement stm = conn.createStatement()) {
            ResultSet rs = stm.executeQuery("SELECT * FROM country");

            while(rs.next()){
                int currentId = rs.getInt("id");
                String currentIso = rs.getString("iso");
                String currentName = rs.getString("name");
                String currentNiceName = rs.getString("nicename");
                String currentNederlands = rs.getString("nederlands");
                String currentIso3 = rs.getString("iso3");
                // getInt returns 0 for a SQL NULL, so a missing numcode or phonecode shows up as 0
                // in the Country rather than as an error.
                int currentNumcode = rs.getInt("numcode");
                int currentPhonecode = rs.getInt("phonecode");
                Country currentcountry = new Country(currentId, currentIso, currentName, currentNiceName, currentNederlands, currentIso3, currentNumcode, currentPhonecode);
                allCountries.add(currentcountry);
            }

            return allCountries;

        } catch (Exception e) {
            // If reading fails partway, the list still holds the countries read before the
            // failure, and the return below hands that partial list to the caller.
            e.printStackTrace();
        }

        return allCountries;
    }

    /**
     * Looks up by the English display name in the nicename column. Returns the first matching row,
     * or null when nothing matches or the query fails.
     */
    public static Country getCountryByEnglishName(String englishName){
        // Lowercases everything, then uppercases only the first character: "UNITED kingdom"
        // becomes "United kingdom" and "germany" becomes "Germany". A null name throws
        // NullPointerException here, before the try, so that exception reaches the caller.
        englishName = StringUtils.capitalize(englishName.toLowerCase());

        Connection conn = BaseDAO.getConnection();

        try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM country WHERE nicename = ?")) {
            pstm.setString(1, englishName);
            ResultSet rs = pstm.executeQuery();
            // next() both tests for a row and moves onto it. Only this first row is read, so any
            // further rows that match are ignored.
            if(!rs.next()){
                return null;
            }
            int currentId = rs.getInt("id");
            String currentIso = rs.getString("iso");
            String currentName = rs.getString("name");
            String currentNiceName = rs.getString("nicename");
            String currentNederlands = rs.getString("nederlands");
            String currentIso3 = rs.getString("iso3");
            int currentNumcode = rs.getInt("numcode");
            int currentPhonecode = rs.getInt("phonecode");
            Country currentcountry = new Country(currentId, currentIso, currentName, currentNiceName, currentNederlands, currentIso3, currentNumcode, currentPhonecode);
            return currentcountry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup on the nederlands column, with the same rewriting: "nederland" is searched as
     * "Nederland".
     */
    public static Country getCountryByDutchName(String dutchName){
        dutchName = StringUtils.capitalize(dutchName.toLowerCase());

        Connection conn = BaseDAO.getConnection();

        try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM country WHERE nederlands = ?")) {
            pstm.setString(1, dutchName);
            ResultSet rs = pstm.executeQuery();
            if(!rs.next()){
                return null;
            }
            int currentId = rs.getInt("id");
            String currentIso = rs.getString("iso");
            String currentName = rs.getString("name");
            String currentNiceName = rs.getString("nicename");
            String currentNederlands = rs.getString("nederlands");
            String currentIso3 = rs.getString("iso3");
            int currentNumcode = rs.getInt("numcode");
            int currentPhonecode = rs.getInt("phonecode");
            Country currentcountry = new Country(currentId, currentIso, currentName, currentNiceName, currentNederlands, currentIso3, currentNumcode, currentPhonecode);
            return currentcountry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uppercases the code before matching the iso column, so "nl" and "Nl" both search for "NL". A
     * null code throws here, outside the try.
     */
    public static Country getCountryByIso(String iso){
        iso = iso.toUpperCase();

        Connection conn = BaseDAO.getConnection();

        try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM country WHERE iso = ?")) {
            pstm.setString(1, iso);
            ResultSet rs = pstm.executeQuery();
            if(!rs.next()){
                return null;
            }
            int currentId = rs.getInt("id");
            String currentIso = rs.getString("iso");
            String currentName = rs.getString("name");
            String currentNiceName = rs.getString("nicename");
            String currentNederlands = rs.getString("nederlands");
            String currentIso3 = rs.getString("iso3");
            int currentNumcode = rs.getInt("numcode");
            int currentPhonecode = rs.getInt("phonecode");
            Country currentcountry = new Country(currentId, currentIso, currentName, currentNiceName, currentNederlands, currentIso3, currentNumcode, currentPhonecode);
            return currentcountry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like getCountryByIso but on the iso3 column, so "deu" is searched as "DEU".
     */
    public static Country getCountryByIso3(String iso3){
        iso3 = iso3.toUpperCase();

        Connection conn = BaseDAO.getConnection();

        try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM country WHERE iso3 = ?")) {
            pstm.setString(1, iso3);
            ResultSet rs = pstm.executeQuery();
            if(!rs.next()){
                return null;
            }
            int currentId = rs.getInt("id");
            String currentIso = rs.getString("iso");
            String currentName = rs.getString("name");
            String currentNiceName = rs.getString("nicename");
            String currentNederlands = rs.getString("nederlands");
            String currentIso3 = rs.getString("iso3");
            int currentNumcode = rs.getInt("numcode");
            int currentPhonecode = rs.getInt("phonecode");
            Country currentcountry = new Country(currentId, currentIso, currentName, currentNiceName, currentNederlands, currentIso3, currentNumcode, currentPhonecode);
            return currentcountry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The numeric lookup needs no rewriting. The int is bound with setInt, and the first row with
     * that numcode is returned, or null.
     */
    public static Country getCountryByNumcode(int numcode){

        Connection conn = BaseDAO.getConnection();

        try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM country WHERE numcode = ?")) {
            pstm.setInt(1, numcode);
            ResultSet rs = pstm.executeQuery();
            if(!rs.next()){
                return null;
            }
            int currentId = rs.getInt("id");
            String currentIso = rs.getString("iso");
            String currentName = rs.getString("name");
            String currentNiceName = rs.getString("nicename");
            String currentNederlands = rs.getString("nederlands");
            String currentIso3 = rs.getString("iso3");
            int currentNumcode = rs.getInt("numcode");
            int currentPhonecode = rs.getInt("phonecode");
            Country currentcountry = new Country(currentId, currentIso, currentName, currentNiceName, currentNederlands, currentIso3, currentNumcode, currentPhonecode);
            return currentcountry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



}
