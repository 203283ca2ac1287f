/*
 * Treats EntityType as the key of the LastCheck table, each row holding a unix time and a
 * timestamp for one entity type. getLastCheckOfEntityType decides whether saveLastCheck updates or
 * inserts, and getAllLastChecks supplies the existence check in deleteLastCheck. All methods use
 * BaseDAO's shared connection and report failures only by printing them. Depending on the method,
 * a failure returns null, 0, false or the rows read so far.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import models.LastCheck;

public class LastCheckDAO extends BaseDAO{

    /**
     * Returns one LastCheck per row. An empty table gives an empty list.
     */
    public static ArrayList<LastCheck> getAllLastChecks() {
        ArrayList<LastCheck> allLastChecks = new ArrayList<>();

        Connection conn = BaseDAO.getConnection();

        try (Statement stm = conn.createStatement()) {
            ResultSet rs = stm.executeQuery("SELECT * FROM LastCheck");

            while (rs.next()) {
                String currentEntityType = rs.getString("EntityType");
                long currentUnixTime = rs.getInt("UnixTime");
                Timestamp currentTimestamp = rs.getTimestamp("Timestamp");

                LastCheck currentLastCheck = new LastCheck(currentEntityType, currentUnixTime, currentTimestamp);
                allLastChecks.add(currentLastCheck);
            }

            return allLastChecks;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return allLastChecks;
    }

    /**
     * Returns the first row for the type, or null when the type has no row or the query fails.
     * saveLastCheck treats that null as the signal to insert.
     */
    public static LastCheck getLastCheckOfEntityType(String entityType){

        Connection conn = BaseDAO.getConnection();

        try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM LastCheck WHERE EntityType = ?")) {
            pstm.setString(1, entityType);
            ResultSet rs = pstm.executeQuery();
            if(!rs.next()){
                return null;
            }
            String currentEntityType = rs.getString("EntityType");
            long currentUnixTime = rs.getInt("UnixTime");
            Timestamp currentTimestamp = rs.getTimestamp("Timestamp");

            LastCheck currentLastCheck = new LastCheck(currentEntityType, currentUnixTime, currentTimestamp);
            return currentLastCheck;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the same row as getLastCheckOfEntityType but returns only UnixTime. A missing row, a
     * failed query and a stored 0 all yield 0, so callers cannot tell them apart.
     */
    public static long getLastUnixTimeOfEntityType(String entityType){

        Connection conn = BaseDAO.getConnection();

        try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM LastCheck WHERE EntityType = ?")) {
            pstm.setString(1, entityType);
            ResultSet rs = pstm.executeQuery();
            if(!rs.next()){
                return 0;
            }
            long currentUnixTime = rs.getInt("UnixTime");

            return currentUnixTime;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Unlike the invoice and ping saves, failures here are printed and not thrown, so the caller
     * is not told when nothing was saved. The lookup and the UPDATE or INSERT run as separate
     * statements.
     */
    public static void saveLastCheck(LastCheck lastCheckToSave){
        Connection conn = BaseDAO.getConnection();
        try{
            if(getLastCheckOfEntityType(lastCheckToSave.getEntityType()) != null){
                // EntityType is set to the same value it is matched on, so the key stays as it was
                // and only UnixTime and Timestamp change.
                try (PreparedStatement pstm = conn.prepareStatement("UPDATE LastCheck"
                      +" SET EntityType = ?, UnixTime = ?, Timestamp = ?"
                      +" WHERE EntityType = ?")) {
                    pstm.setString(1, lastCheckToSave.getEntityType());
                    pstm.setLong(2, lastCheckToSave.getUnixTime());
                    pstm.setTimestamp(3, lastCheckToSave.getTimestamp());
                    pstm.setString(4, lastCheckToSave.getEntityType());
                    pstm.executeUpdate();
                }


            }else{
                try (PreparedStatement pstm = conn.prepareStatement("INSERT INTO LastCheck"
                      +"(EntityType, UnixTime, Timestamp) VALUES(?, ?, ?)")) {
                    pstm.setString(1, lastCheckToSave.getEntityType());
                    pstm.setLong(2, lastCheckToSave.getUnixTime());
                    pstm.setTimestamp(3, lastCheckToSave.getTimestamp());
                    pstm.executeUpdate();
                    // The message reports the entity type, because this insert asks for no
                    // generated key.
                    System.out.println("row has been inserted in table LastCheck with ID: "+lastCheckToSave.getEntityType());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns false when no stored row has the same entity type or the DELETE fails, and true
     * otherwise.
     */
    public static boolean deleteLastCheck(LastCheck lastCheckToDelete){
        Connection conn = BaseDAO.getConnection();
        // Loads every row and compares entity types with equals. The loop keeps scanning after a
        // match.
        ArrayList<LastCheck> lastChecksInDatabase = getAllLastChecks();
        boolean lastCheckInDatabase = false;

        for(LastCheck lastcheck : lastChecksInDatabase){
            if(lastcheck.getEntityType().equals(lastCheckToDelete.getEntityType())){
                lastCheckInDatabase = true;
            }
        }

        if(!lastCheckInDatabase){
            return false;
        }

        try{
            if(!lastCheckToDelete.equals("")){
                // Deletes every row with this entity type, so rowsaffected can be more than 1 if
                // the table holds several rows for one type.
                try (PreparedStatement pstm = conn.prepareStatement("DELETE FROM LastCheck WHERE EntityType = ?")) {
                    pstm.setString(1, lastCheckToDelete.getEntityType());
                    int rowsaffected = pstm.executeUpdate();
                    System.out.println(rowsaffected+" rows have been deleted in table LastCheck");
                }
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
