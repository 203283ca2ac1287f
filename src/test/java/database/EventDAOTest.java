/*
 * Round-trips pings and invoice requests through save, find by id, range query and delete, against
 * the database reached through BaseDAO's shared connection. A third test writes an Errors row with
 * plain SQL and reads it back through ErrorHandlerDAO. Each test uses its own moment, so rows left
 * over from other runs rarely fall into its time ranges.
 */
package database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.TestSupport.unique;

import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import models.InvoiceRequest;
import models.Ping;

class EventDAOTest {

    // A moment of its own in 2001, long before any listener's last check.
    static Timestamp moment() {
        // Adds the remainder of nanoTime divided by 10,000,000,000 to a base of 1,000,000,000,000
        // ms; a remainder of 1,234, for example, gives 1,000,000,001,234, so separate runs get
        // separate moments.
        return new Timestamp(1000000000000L + System.nanoTime() % 10000000000L);
    }

    @Test
    void pingsAreInsertedUpdatedFoundBetweenTimesAndDeletedOnce() {
        Timestamp time = moment();
        // An id of -1 marks a new ping; savePing inserts it and writes the generated id back into
        // the same object, which the next assertion checks.
        Ping ping = new Ping(-1, time);
        PingDAO.savePing(ping);
        assertNotEquals(-1, ping.getId());
        // A range whose start and end are the same moment still finds the row, so both ends of the
        // range are included.
        assertEquals(1, PingDAO.getAllPingsBetweenTimestamps(time, time).size());

        Timestamp later = new Timestamp(time.getTime() + 5000);
        // Saving with an id that already exists updates that row instead of inserting a new one.
        PingDAO.savePing(new Ping(ping.getId(), later));
        assertEquals(later, PingDAO.getPingByID(ping.getId()).getTimestamp());
        // A range that ends 1 ms before the new time no longer finds the ping, which shows that
        // the update moved it.
        assertTrue(PingDAO.getAllPingsBetweenTimestamps(time, new Timestamp(later.getTime() - 1)).isEmpty());
        assertTrue(PingDAO.getAllPings().stream().anyMatch(p -> p.getId().equals(ping.getId())));

        // Deleting returns true when a row was removed and false on the second call, when none is
        // left.
        assertTrue(PingDAO.deletePing(ping));
        assertNull(PingDAO.getPingByID(ping.getId()));
        assertFalse(PingDAO.deletePing(ping));
        // A ping that can't be saved, as it has no time, is reported to the caller.
        assertThrows(RuntimeException.class, () -> PingDAO.savePing(new Ping(-1, null)));
    }

    @Test
    void invoiceRequestsAreInsertedUpdatedFoundBetweenTimesAndDeletedOnce() {
        Timestamp time = moment();
        // Client id 42 is an arbitrary value that the update below changes to 43.
        InvoiceRequest request = new InvoiceRequest(-1, 42, time);
        InvoiceRequestDAO.saveInvoiceRequest(request);
        assertNotEquals(-1, request.getId());

        // Reuses the generated id, so the save updates the client id in place while the time stays
        // the same.
        InvoiceRequestDAO.saveInvoiceRequest(new InvoiceRequest(request.getId(), 43, time));
        assertEquals(43, InvoiceRequestDAO.getInvoiceRequestByID(request.getId()).getClientId());
        assertEquals(1, InvoiceRequestDAO.getAllInvoiceRequestsBetweenTimestamps(time, time).size());
        // A start 1 ms after the end yields no rows, even though the end matches the stored time.
        assertTrue(InvoiceRequestDAO.getAllInvoiceRequestsBetweenTimestamps(new Timestamp(time.getTime() + 1), time).isEmpty());
        assertTrue(InvoiceRequestDAO.getAllInvoiceRequests().stream().anyMatch(r -> r.getId().equals(request.getId())));

        assertTrue(InvoiceRequestDAO.deleteInvoiceRequest(request));
        assertNull(InvoiceRequestDAO.getInvoiceRequestByID(request.getId()));
        assertFalse(InvoiceRequestDAO.deleteInvoiceRequest(request));
        assertThrows(RuntimeException.class, () -> InvoiceRequestDAO.saveInvoiceRequest(new InvoiceRequest(-1, 42, null)));
    }

    @Test
    void errorsBetweenTwoTimesAreTheirTypeAndDescription() throws Exception {
        Timestamp time = moment();
        String description = unique("Planning traag ");
        // Inserts the row directly through the shared connection with a type, a description and
        // the test's moment.
        PreparedStatement insert = BaseDAO.getConnection().prepareStatement("INSERT INTO Errors(type, description, timestamp) VALUES(?, ?, ?)");
        insert.setString(1, "WARNING");
        insert.setString(2, description);
        insert.setTimestamp(3, time);
        insert.executeUpdate();

        // Each error comes back as its type, a space and its description, for example "WARNING "
        // followed by the description.
        assertTrue(ErrorHandlerDAO.getAllErrorsBetweenTimestamps(time, time).contains("WARNING " + description));
        // A window that starts 1 ms after the row's time leaves it out.
        assertTrue(ErrorHandlerDAO.getAllErrorsBetweenTimestamps(new Timestamp(time.getTime() + 1), new Timestamp(time.getTime() + 1000)).isEmpty());
    }
}
