/*
 * Loads, saves and deletes rows of the InvoiceRequest table, each mapped to an InvoiceRequest
 * built from its ID, ClientID and Timestamp columns. All methods share BaseDAO's connection. Reads
 * print failures and return an empty or partial list or null, while saving throws. Both writes
 * query first: saving calls getInvoiceRequestByID to choose between insert and update, and
 * deleting calls getAllInvoiceRequests to confirm the id is stored. An id of -1 always leads to an
 * insert when saving and is never passed to DELETE.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import models.InvoiceRequest;

public class InvoiceRequestDAO extends BaseDAO {

    /**
     * Returns every row. An empty table gives an empty list, and a failure returns whatever was
     * read before it.
     */
    public static ArrayList<InvoiceRequest> getAllInvoiceRequests() {
        ArrayList<InvoiceRequest> allInvoiceRequests = new ArrayList<>();

        Connection conn = BaseDAO.getConnection();

        try (Statement stm = conn.createStatement()) {
            ResultSet rs = stm.executeQuery("SELECT * FROM InvoiceRequest");

            while (rs.next()) {
                int currentID = rs.getInt("ID");
                int currentClientID = rs.getInt("ClientID");
                Timestamp currentTimestamp = rs.getTimestamp("Timestamp");

                InvoiceRequest currentInvoiceRequest = new InvoiceRequest(currentID, currentClientID, currentTimestamp);
                allInvoiceRequests.add(currentInvoiceRequest);
            }

            return allInvoiceRequests;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return allInvoiceRequests;
    }

    /**
     * BETWEEN is inclusive at both ends, so a request stamped exactly at time1 or time2 is
     * included. Bounds given in reverse order match nothing.
     */
    public static ArrayList<InvoiceRequest> getAllInvoiceRequestsBetweenTimestamps(Timestamp time1, Timestamp time2){
        ArrayList<InvoiceRequest> allInvoiceRequests = new ArrayList<>();

        Connection conn = BaseDAO.getConnection();

        try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM InvoiceRequest WHERE Timestamp BETWEEN ? and ?")) {
            pstm.setTimestamp(1, time1);
            pstm.setTimestamp(2, time2);
            ResultSet rs = pstm.executeQuery();
            while(rs.next()){
                int currentID = rs.getInt("ID");
                int currentClientID = rs.getInt("ClientID");
                Timestamp currentTimestamp = rs.getTimestamp("Timestamp");

                InvoiceRequest currentInvoiceRequest = new InvoiceRequest(currentID, currentClientID, currentTimestamp);
                allInvoiceRequests.add(currentInvoiceRequest);
            }

            return allInvoiceRequests;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return allInvoiceRequests;
    }

    /**
     * Binds the long id with setLong. Returns the first row with that ID, or null when none exists
     * or the query fails.
     */
    public static InvoiceRequest getInvoiceRequestByID(long id){

        Connection conn = BaseDAO.getConnection();

        try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM InvoiceRequest WHERE ID = ?")) {
            pstm.setLong(1, id);
            ResultSet rs = pstm.executeQuery();
            if(!rs.next()){
                return null;
            }
            int currentID = rs.getInt("ID");
            int currentClientID = rs.getInt("ClientID");
            Timestamp currentTimestamp = rs.getTimestamp("Timestamp");

            InvoiceRequest currentInvoiceRequest = new InvoiceRequest(currentID, currentClientID, currentTimestamp);
            return currentInvoiceRequest;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts when no row has this id (or the id is -1), otherwise updates. The lookup runs first,
     * so a failed lookup also returns null and turns an update into an insert. A failed insert or
     * update throws, so the caller knows that nothing was saved.
     */
    public static void saveInvoiceRequest(InvoiceRequest InvoiceRequestToSave){
        Connection conn = BaseDAO.getConnection();
        System.out.println("trying to save...");
        try{
            // The lookup runs before the -1 test, so even a new object costs one query. For -1 the
            // lookup finds nothing unless a row has ID -1, and the -1 test sends it to insert
            // either way.
            if(getInvoiceRequestByID(InvoiceRequestToSave.getId()) == null || InvoiceRequestToSave.getId() == -1){
                // Only ClientID and Timestamp are inserted. The database assigns ID, and
                // RETURN_GENERATED_KEYS makes that key readable after executeUpdate.
                try (PreparedStatement pstm = conn.prepareStatement("INSERT INTO InvoiceRequest(ClientID, Timestamp) VALUES(?, ?)", Statement.RETURN_GENERATED_KEYS)) {
                    pstm.setLong(1, InvoiceRequestToSave.getClientId());
                    pstm.setTimestamp(2, InvoiceRequestToSave.getTimestamp());
                    pstm.executeUpdate();
                    ResultSet rs = pstm.getGeneratedKeys();
                    // The generated key is read as a long and narrowed to int before being stored
                    // back into the object. After the call, the caller's object carries its new
                    // ID, so a second save takes the update path.
                    while(rs.next()){
                        InvoiceRequestToSave.setId((int)rs.getLong(1));
                        System.out.println("row has been inserted in table InvoiceRequest with ID: "+rs.getLong(1));
                    }
                }
            }else{
                try (PreparedStatement pstm = conn.prepareStatement("UPDATE InvoiceRequest SET ClientID = ?, Timestamp = ? WHERE ID = ?")) {
                    pstm.setLong(1, InvoiceRequestToSave.getClientId());
                    pstm.setTimestamp(2, InvoiceRequestToSave.getTimestamp());
                    // The existing id is used only in WHERE, so an update never changes ID itself.
                    pstm.setLong(3, InvoiceRequestToSave.getId());
                    int rowsaffected = pstm.executeUpdate();
                    System.out.println(rowsaffected+" rows have been updated in table InvoiceRequests");
                }
            }
        }catch(Exception e){
            // The caller gets an unchecked exception, and the original SQL exception is kept as
            // its cause.
            throw new RuntimeException("The invoice request was not saved", e);
        }
    }

    /**
     * Returns true when a stored row has the same id and the delete step runs. Returns false when
     * no stored row matches or the DELETE fails.
     */
    public static boolean deleteInvoiceRequest(InvoiceRequest InvoiceRequestToDelete){
        Connection conn = BaseDAO.getConnection();
        // Reads the whole table to test membership. The loop below does not stop at the first
        // match.
        ArrayList<InvoiceRequest> InvoiceRequestsInDatabase = getAllInvoiceRequests();
        boolean InvoiceRequestInDatabase = false;

        for(InvoiceRequest invoiceRequest : InvoiceRequestsInDatabase){
            // getId returns an object, so equals compares the id values rather than references.
            if(invoiceRequest.getId().equals(InvoiceRequestToDelete.getId())){
                InvoiceRequestInDatabase = true;
            }
        }

        if(!InvoiceRequestInDatabase){
            return false;
        }

        try{
            // An id of -1 skips the DELETE but still reaches return true, provided a stored row
            // with id -1 was found above.
            if(InvoiceRequestToDelete.getId() != -1){
                try (PreparedStatement pstm = conn.prepareStatement("DELETE FROM InvoiceRequest WHERE ID = ?")) {
                    pstm.setLong(1, InvoiceRequestToDelete.getId());
                    int rowsaffected = pstm.executeUpdate();
                    System.out.println(rowsaffected+" rows have been deleted in table InvoiceRequest");
                }
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
