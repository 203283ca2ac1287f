package support;

import java.sql.Timestamp;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import database.LastCheckDAO;
import models.LastCheck;
import support.TestSupport.Inbox;

/**
 * A test of a listener: the inbox collects what is published on the exchange, and the listener's
 * thread is stopped after each test.
 */
public abstract class ListenerTest {

    protected Inbox inbox;
    protected Thread listener;

    /**
     * Waits until the listener has saved a check made after the given time.
     */
    protected static void awaitFirstPoll(String entityType, Timestamp started) {
        // "after" is strict, so a check saved at exactly the start time does not count.
        TestSupport.awaitTrue(() -> {
            LastCheck check = LastCheckDAO.getLastCheckOfEntityType(entityType);
            return check != null && check.getTimestamp().after(started);
        }, "the first poll");
    }

    /**
     * The polls of the invoicing API start in a second after all that earlier tests changed in
     * the stand-in, so that none of their entities is seen again.
     */
    @BeforeEach
    void openInbox() throws Exception {
        // Entities are listed when updated_at >= the check, in whole seconds. Starting at the next
        // whole second and sleeping until it leaves out whatever earlier tests changed in the
        // current second. For example, 1000.4 s gives second 1001 and a sleep of 600 ms.
        long second = System.currentTimeMillis() / 1000 + 1;
        Thread.sleep(second * 1000 - System.currentTimeMillis());
        for (String entityType : new String[] {"Client", "Product", "Credit", "Invoice"}) {
            LastCheckDAO.saveLastCheck(new LastCheck(entityType, second, new Timestamp(second * 1000)));
        }
        // The inbox collects only what is published from here on, so it is opened after the checks
        // are saved.
        inbox = Inbox.exchange();
    }

    @AfterEach
    void stopListener() throws Exception {
        // listener is null when a test started none; stop skips it.
        TestSupport.stop(listener);
        inbox.close();
    }
}
