package listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static support.TestSupport.api;
import static support.TestSupport.awaitTrue;
import static support.TestSupport.field;
import static support.TestSupport.unique;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import database.LastCheckDAO;
import database.UUIDCacheDAO;
import models.UUIDCacheEntry;
import support.ListenerTest;
import support.TestSupport;

class CreditListenerTest extends ListenerTest {

    // A client of the invoicing API that the client listener has already announced.
    static int knownClient() throws Exception {
        int id = api("POST", "clients", "{name: 'Els Claes'}").getInt("id");
        String uuid = ClientListener.createUUIDRecord(id);
        UUIDCacheDAO.saveCacheEntry(new UUIDCacheEntry(uuid, id, "User", 1, "old", new Timestamp(System.currentTimeMillis())));
        return id;
    }

    @Test
    void creditsCarryTheUuidOfTheirClient() throws Exception {
        int clientId = knownClient();
        String reason = unique("Terugbetaling ");
        api("POST", "credits", "{client_id: " + clientId + ", amount: 15.5, public_notes: '" + reason + "'}");
        listener = TestSupport.start(new CreditListener());

        String message = inbox.await("<creditMessage>", "<reason>" + reason + "<");
        assertEquals(UUIDCacheDAO.getCacheEntryByLocalID(clientId).getUUID(), field(message, "userUuid"));
        assertEquals("15.5", field(message, "amount"));
        assertEquals("1", field(message, "entityVersion"));
        assertEquals("1", field(message, "active"));
    }

    @Test
    void aCreditWhoseClientIsNotCachedIsNotSent() throws Exception {
        String lostReason = unique("Onbekend ");
        int lostId = api("POST", "credits", "{client_id: " + api("POST", "clients", "{name: 'Nog Onbekend'}").getInt("id")
                + ", amount: 3, public_notes: '" + lostReason + "'}").getInt("id");
        // The first poll then ends in a later second than the credit was made, so the next poll
        // does not see the credit again.
        Thread.sleep(1100);
        long before = LastCheckDAO.getLastUnixTimeOfEntityType("Credit");
        listener = TestSupport.start(new CreditListener());
        awaitTrue(() -> LastCheckDAO.getLastUnixTimeOfEntityType("Credit") > before, "the first poll");

        String reason = unique("Korting ");
        api("POST", "credits", "{client_id: " + knownClient() + ", amount: 5, public_notes: '" + reason + "'}");
        inbox.await("<creditMessage>", "<reason>" + reason + "<");
        assertFalse(inbox.received(lostReason));
        assertNull(UUIDCacheDAO.getCacheEntryByLocalID(lostId));
    }
}
