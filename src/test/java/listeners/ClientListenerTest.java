/*
 * Runs ClientListener against clients made through the invoicing API and checks the XML messages
 * it sends, using the inbox and listener fields inherited from ListenerTest. Clients that exist
 * before the listener starts are new to its first poll. Each one gets a UUID cache entry with
 * source "new" and a userMessage, and a client with a VAT number also gets a vatMessage carrying a
 * UUID of its own. After a client is announced, its first change only flips the cache entry to
 * "old", and later changes go out as updates with a higher entityVersion. A deletion goes out as
 * active 0 for both the client and its VAT.
 */
package listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static support.TestSupport.api;
import static support.TestSupport.awaitTrue;
import static support.TestSupport.data;
import static support.TestSupport.field;
import static support.TestSupport.unique;

import org.junit.jupiter.api.Test;

import database.UUIDCacheDAO;
import database.VatDAO;
import models.UUIDCacheEntry;
import models.Vat;
import renmeRel.ClientAPI;
import support.ListenerTest;
import support.TestSupport;

class ClientListenerTest extends ListenerTest {

    @Test
    void newClientsAreAnnouncedWithTheirUuidAndDutchCountryName() throws Exception {
        // A client with only an account name, no contacts and no VAT number: the names come from the
        // account. It comes first in the batch, and the clients after it are announced too.
        String accountLastName = unique("Smets");
        // Posted straight to the API so the client has only an account name and an empty contacts
        // list; its id is used below to check that no Vat row was stored.
        int namelessId = api("POST", "clients", "{name: 'Bakkerij " + accountLastName + "', country_id: 56, contacts: []}").getInt("id");
        String lastName = unique("Peeters");
        int id = data(ClientAPI.PostClient(lastName, "Jan", "0470", "jan@example.be", "ACME", "Kerkstraat", "5",
                "Brussel", "1000", "NL", "CUSTOMER")).getInt("id");
        // A client that is deleted, with its VAT number, before it is first seen.
        String deletedName = unique("Goossens");
        String deletedId = String.valueOf(data(ClientAPI.PostClient(deletedName, "Bart", "0473", "bart@example.be", "ACME",
                "Lei", "2", "Leuven", "3000", "BE", "CUSTOMER")).getInt("id"));
        // The VAT number is set before the delete, so the deleted client's first sighting must
        // also produce a vatMessage, marked inactive.
        ClientAPI.UpdateClientBTWById(deletedId, "BE0222222222");
        ClientAPI.DeleteClientById(deletedId);

        // The listener starts only after all three clients exist, so its first poll meets them
        // together.
        listener = TestSupport.start(new ClientListener());

        String message = inbox.await("<userMessage>", "<lastName>" + lastName + "<");
        // The listener stores the client under its local id; the message's UUID must equal the
        // cached one, and source "new" marks a first sighting.
        UUIDCacheEntry entry = UUIDCacheDAO.getCacheEntryByLocalID(id);
        assertEquals(entry.getUUID(), field(message, "userUUID"));
        assertEquals("new", entry.getSource());
        assertEquals("Jan", field(message, "firstName"));
        assertEquals("Kerkstraat", field(message, "street"));
        // The "NL" code passed to PostClient comes out as the Dutch name of the country.
        assertEquals("Nederland", field(message, "country"));
        assertEquals("CUSTOMER", field(message, "type"));
        assertEquals("1", field(message, "entityVersion"));
        assertEquals("1", field(message, "active"));
        // A generic message with the same UUID is sent in addition to the userMessage.
        inbox.await("<message>", "<uuid>" + entry.getUUID() + "<");

        String nameless = inbox.await("<userMessage>", "<lastName>" + accountLastName + "<");
        // With no contacts, the first word of the account name becomes the first name and the rest
        // becomes the last name. Country id 56 reads as België, and type and company fall back to
        // VISITOR and "No Company".
        assertEquals("Bakkerij", field(nameless, "firstName"));
        assertEquals("België", field(nameless, "country"));
        assertEquals("VISITOR", field(nameless, "type"));
        assertEquals("No Company", field(nameless, "company"));
        assertNull(VatDAO.getVatByUserID(namelessId));

        String deleted = inbox.await("<userMessage>", "<lastName>" + deletedName + "<");
        assertEquals("0", field(deleted, "active"));
        // The vatMessage is matched on the deleted client's userUUID, which ties it to the same
        // user.
        assertEquals("0", field(inbox.await("<vatMessage>", "<userUuid>" + field(deleted, "userUUID") + "<"), "active"));
    }

    @Test
    void aKnownClientIsUpdatedAfterItsFirstSightingThenGetsAVatNumberAndIsDeleted() throws Exception {
        String id = String.valueOf(data(ClientAPI.PostClient(unique("Maes"), "An", "0471", "an@example.be", "ACME",
                "Markt", "1", "Gent", "9000", "BE", "CUSTOMER")).getInt("id"));
        listener = TestSupport.start(new ClientListener());
        // The fragment "<lastName>Maes" has no closing tag, so it matches the unique name that
        // starts with Maes; the city narrows the match further.
        String uuid = field(inbox.await("<userMessage>", "<city>Gent<", "<lastName>Maes"), "userUUID");
        String userUuid = "<userUUID>" + uuid + "<";

        // The first change after the client was announced only marks its cache entry as seen.
        ClientAPI.UpdateClientById(id, "Seen", "An", "0471", "an@example.be", "ACME", "Markt", "1", "Gent", "9000", "BE", "CUSTOMER", "false");
        // The second change has to wait for this flip, because only a change to an entry already
        // marked old is sent as an update.
        awaitTrue(() -> "old".equals(UUIDCacheDAO.getCacheEntryByLocalID(Long.parseLong(id)).getSource()), "the cache entry marked old");
        ClientAPI.UpdateClientById(id, "Changed", "An", "0471", "an@example.be", "ACME", "Markt", "1", "Gent", "9000", "BE", "CUSTOMER", "false");
        String update = inbox.await("<userMessage>", userUuid);
        assertEquals("Changed", field(update, "lastName"));
        // The version goes from 1 at the announcement to 2 here; the "Seen" change that only
        // marked the entry did not raise it.
        assertEquals("2", field(update, "entityVersion"));

        ClientAPI.UpdateClientBTWById(id, "BE0123456789");
        String vatMessage = inbox.await("<vatMessage>", "<userUuid>" + uuid + "<");
        Vat vat = VatDAO.getVatByUserID(Integer.parseInt(id));
        assertEquals("BE0123456789", field(vatMessage, "vatNumber"));
        assertEquals(vat.getUuid(), field(vatMessage, "uuid"));
        // The VAT has its own UUID, distinct from the client's, and links back to the client
        // through userUuid.
        assertNotEquals(uuid, vat.getUuid());
        assertEquals("1", field(vatMessage, "active"));

        ClientAPI.DeleteClientById(id);
        String deleted = inbox.await("<userMessage>", userUuid, "<active>0<");
        // The deletion message still carries the last known data, the "Changed" name.
        assertEquals("Changed", field(deleted, "lastName"));
        // The VAT is announced inactive as well, matched by its own UUID.
        inbox.await("<vatMessage>", "<uuid>" + vat.getUuid() + "<", "<active>0<");
    }
}
