/*
 * Reads, saves and deletes rows of the Ping table, each holding only an Id and a Timestamp. All
 * methods use BaseDAO's shared connection. On failure, reads print it and return null or the rows
 * read so far, savePing throws, and deletePing returns false. savePing asks getPingByID whether
 * the id is stored before choosing insert or update. deletePing scans getAllPings for the id
 * before issuing the DELETE, so both run one extra query before changing anything.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import models.Ping;

public class PingDAO extends BaseDAO{

    /**
     * Returns every ping in the order the database yields them. An empty table gives an empty
     * list.
     */
    public static ArrayList<Ping> getAllPings() {
        ArrayList<Ping> allPings = new ArrayList<>();

        Connection conn = BaseDAO.getConnection();

        try (Statement stm = conn.createStatement()) {
            ResultSet rs = stm.executeQuery("SELECT * FROM Ping");

            while (rs.next()) {
                int currentID = rs.getInt("Id");
                Timestamp currentTimestamp = rs.getTimestamp("Timestamp");

                Ping currentPing = new Ping(currentID, currentTimestamp);
                allPings.add(currentPing);
            }

            return allPings;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return allPings;
    }

    /**
     * Both bounds are inclusive under BETWEEN: a ping stamped exactly at time2 is returned, and
     * reversed bounds return an empty list.
     */
    public static ArrayList<Ping> getAllPingsBetweenTimestamps(Timestamp time1, Timestamp time2){
        ArrayList<Ping> allPings = new ArrayList<>();

        Connection conn = BaseDAO.getConnection();

        try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM Ping WHERE Timestamp BETWEEN ? and ?")) {
            pstm.setTimestamp(1, time1);
            pstm.setTimestamp(2, time2);
            ResultSet rs = pstm.executeQuery();
            while(rs.next()){
                int currentID = rs.getInt("Id");
                Timestamp currentTimestamp = rs.getTimestamp("Timestamp");

                Ping currentPing = new Ping(currentID, currentTimestamp);
                allPings.add(currentPing);
            }

            return allPings;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return allPings;
    }

    /**
     * Reads the key via getInt, so ids beyond int range are not represented.
     */
    public static Ping getPingByID(long id){

        Connection conn = BaseDAO.getConnection();

        try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM Ping WHERE Id = ?")) {
            pstm.setLong(1, id);
            ResultSet rs = pstm.executeQuery();
            if(!rs.next()){
                return null;
            }
            // The query filters on "Id" but this reads the label "ID". JDBC matches column labels
            // in getter calls without regard to case.
            int currentID = rs.getInt("ID");
            Timestamp currentTimestamp = rs.getTimestamp("Timestamp");

            Ping currentPing = new Ping(currentID, currentTimestamp);
            return currentPing;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts when no row has this id or the id is -1, otherwise updates the timestamp. A lookup
     * error returns null and leads to an insert rather than an update. A failed insert or update
     * throws, so the caller knows that nothing was saved.
     */
    public static void savePing(Ping pingToSave){
        Connection conn = BaseDAO.getConnection();
        System.out.println("trying to save...");
        try{
            // An id of -1 always ends on the insert path, whatever the lookup returns.
            if(getPingByID(pingToSave.getId()) == null || pingToSave.getId() == -1){
                // Only Timestamp is inserted. The database assigns Id, and RETURN_GENERATED_KEYS
                // returns it.
                try (PreparedStatement pstm = conn.prepareStatement("INSERT INTO Ping"
                      + "(Timestamp) VALUES(?)", Statement.RETURN_GENERATED_KEYS)) {
                    pstm.setTimestamp(1, pingToSave.getTimestamp());
                    pstm.executeUpdate();
                    ResultSet rs = pstm.getGeneratedKeys();
                    while(rs.next()){
                        // Writes the new key back into pingToSave, narrowed from long to int, so
                        // saving the same object again takes the update path.
                        pingToSave.setId((int)rs.getLong(1));
                        System.out.println("row has been inserted in table Ping with ID: "+rs.getLong(1));
                    }
                }
            }else{
                try (PreparedStatement pstm = conn.prepareStatement("UPDATE Ping SET Timestamp = ? WHERE Id = ?")) {
                    pstm.setTimestamp(1, pingToSave.getTimestamp());
                    // Id is only the match condition, so an update changes the timestamp and
                    // nothing else.
                    pstm.setLong(2, pingToSave.getId());
                    int rowsaffected = pstm.executeUpdate();
                    System.out.println(rowsaffected+" rows have been updated in table Ping");
                }
            }
        }catch(Exception e){
            throw new RuntimeException("The ping was not saved", e);
        }
    }

    /**
     * Returns true when a stored ping has the same id and the delete step runs. Returns false when
     * none does or the DELETE fails.
     */
    public static boolean deletePing(Ping pingToDelete){
        Connection conn = BaseDAO.getConnection();
        ArrayList<Ping> pingsInDatabase = getAllPings();
        boolean pingInDatabase = false;

        for(Ping ping : pingsInDatabase){
            // getId returns an object, so equals compares id values. The loop keeps going after a
            // match.
            if(ping.getId().equals(pingToDelete.getId())){
                pingInDatabase = true;
            }
        }

        if(!pingInDatabase){
            return false;
        }

        try{
            // With id -1 the DELETE is skipped, yet true is returned if a stored ping with id -1
            // was found above.
            if(pingToDelete.getId() != -1){
                try (PreparedStatement pstm = conn.prepareStatement("DELETE FROM Ping WHERE ID = ?")) {
                    pstm.setLong(1, pingToDelete.getId());
                    int rowsaffected = pstm.executeUpdate();
                    System.out.println(rowsaffected+" rows have been deleted in table Ping");
                }
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
