package listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static support.TestSupport.api;
import static support.TestSupport.field;
import static support.TestSupport.unique;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import database.UUIDCacheDAO;
import models.UUIDCacheEntry;
import support.ListenerTest;
import support.TestSupport;

class CreditListenerTest extends ListenerTest {

    // A client of the invoicing API that the client listener has already announced.
    static int knownClient() throws Exception {
        int id = api("POST", "clients", "{name: 'Els Claes'}").getInt("id");
        // The uuid is made the way the client listener makes it and cached as "old", so the client
        // counts as already seen.
        String uuid = ClientListener.createUUIDRecord(id);
        UUIDCacheDAO.saveCacheEntry(new UUIDCacheEntry(uuid, id, "User", 1, "old", new Timestamp(System.currentTimeMillis())));
        return id;
    }

    @Test
    void creditsCarryTheUuidOfTheirClient() throws Exception {
        int clientId = knownClient();
        String reason = unique("Terugbetaling ");
        // The reason goes into public_notes; it is unique so its message can be picked out.
        int id = api("POST", "credits", "{client_id: " + clientId + ", amount: 15.5, public_notes: '" + reason + "'}").getInt("id");
        // An entity of another kind with the same local id is not taken for the credit.
        UUIDCacheDAO.saveCacheEntry(new UUIDCacheEntry(unique("uuid-"), id, "User", 5, "old", new Timestamp(System.currentTimeMillis())));
        // A credit that is deleted before it is first seen.
        String deletedReason = unique("Vervallen ");
        // Deleted before the listener starts, so its only message is an inactive one.
        api("DELETE", "credits/" + api("POST", "credits", "{client_id: " + clientId + ", amount: 2, public_notes: '" + deletedReason + "'}").getInt("id"), null);
        listener = TestSupport.start(new CreditListener());

        String message = inbox.await("<creditMessage>", "<reason>" + reason + "<");
        // Looked up by local id and type, because a User entry shares this id.
        String uuid = UUIDCacheDAO.getCacheEntryByLocalIDAndEntityType(id, "Credit").getUUID();
        assertEquals(uuid, field(message, "uuid"));
        // userUuid is the cached uuid of the credit's client.
        assertEquals(UUIDCacheDAO.getCacheEntryByLocalID(clientId).getUUID(), field(message, "userUuid"));
        assertEquals("15.5", field(message, "amount"));
        assertEquals("1", field(message, "entityVersion"));
        assertEquals("1", field(message, "active"));
        assertEquals("creditMessage", field(inbox.await("<message>", "<uuid>" + uuid + "<"), "messageType"));
        assertEquals("0", field(inbox.await("<creditMessage>", "<reason>" + deletedReason + "<"), "active"));
    }

    @Test
    void creditsThatCantBeSentAreSkippedAndTheRestOfTheirBatchIsSent() throws Exception {
        String lostReason = unique("Onbekend ");
        // A client that was never announced, so there is no uuid to send as userUuid.
        int lostId = api("POST", "credits", "{client_id: " + api("POST", "clients", "{name: 'Nog Onbekend'}").getInt("id")
                + ", amount: 3, public_notes: '" + lostReason + "'}").getInt("id");
        // A credit without a client can't be read either.
        api("POST", "credits", "{client_id: null, amount: 4, public_notes: '" + unique("Zonder klant ") + "'}");
        String reason = unique("Korting ");
        api("POST", "credits", "{client_id: " + knownClient() + ", amount: 5, public_notes: '" + reason + "'}");
        // The first poll then ends in a later second than the credits were made, so no later poll
        // sees them again.
        Thread.sleep(1000);
        listener = TestSupport.start(new CreditListener());

        inbox.await("<creditMessage>", "<reason>" + reason + "<");
        // Checked only after a later credit of the same batch arrived.
        assertFalse(inbox.received(lostReason));
        // A skipped credit gets no cache entry, so it is not marked as seen.
        assertNull(UUIDCacheDAO.getCacheEntryByLocalID(lostId));
    }
}
