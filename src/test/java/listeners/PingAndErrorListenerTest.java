/*
 * Checks two listeners that turn database rows into messages, read through Inbox.monitoring, which
 * try-with-resources closes after each test. PingListener sends a pingMessage for each row saved
 * with PingDAO. ErrorHandlerListener sends an errorMessage for each row in the Errors table. Each
 * test starts its listener and awaits its first poll before inserting any rows.
 */
package listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static support.TestSupport.field;
import static support.TestSupport.unique;

import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import database.BaseDAO;
import database.PingDAO;
import models.Ping;
import support.ListenerTest;
import support.TestSupport;
import support.TestSupport.Inbox;

class PingAndErrorListenerTest extends ListenerTest {

    @Test
    void eachPingRowSendsAPingMessage() throws Exception {
        try (Inbox monitoring = Inbox.monitoring()) {
            Timestamp started = new Timestamp(System.currentTimeMillis());
            listener = TestSupport.start(new PingListener());
            awaitFirstPoll("Ping", started);
            // Two rows are saved, so two pingMessages are awaited below.
            PingDAO.savePing(new Ping(-1, new Timestamp(System.currentTimeMillis())));
            PingDAO.savePing(new Ping(-1, new Timestamp(System.currentTimeMillis())));

            String first = monitoring.await("<pingMessage>", "<messageType>pingMessage<");
            String second = monitoring.await("<pingMessage>", "<messageType>pingMessage<");
            assertNotEquals(null, field(second, "timestamp"));
            // Ping messages name "Facturatie" as their sender.
            assertEquals("Facturatie", field(first, "sender"));
        }
    }

    @Test
    void eachErrorRowSendsAnErrorMessage() throws Exception {
        try (Inbox monitoring = Inbox.monitoring()) {
            Timestamp started = new Timestamp(System.currentTimeMillis());
            listener = TestSupport.start(new ErrorHandlerListener());
            awaitFirstPoll("Error", started);
            String description = unique("Kassa onbereikbaar ");
            // The error row is inserted with plain JDBC on the BaseDAO connection, filling type,
            // description and timestamp.
            PreparedStatement insert = BaseDAO.getConnection().prepareStatement("INSERT INTO Errors(type, description, timestamp) VALUES(?, ?, ?)");
            insert.setString(1, "ERROR");
            insert.setString(2, description);
            insert.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
            insert.executeUpdate();

            // The message's description is the error type, a space and the stored description,
            // followed by ", made on ".
            monitoring.await("<messageType>errorMessage<", "<description>ERROR " + description + ", made on ");
        }
    }
}
