/*
 * Checks that InvoiceListener announces invoices made through InvoiceAPI as invoiceMessages that
 * carry their client's UUID from the UUID cache. The client is made known through
 * CreditListenerTest.knownClient, which stores an "old" cache entry for it. An invoice whose
 * client has no entry is not announced, and it gets no cache entry of its own. Mailing an invoice
 * leads to a second message with mailSucces 1.
 */
package listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static support.TestSupport.api;
import static support.TestSupport.data;
import static support.TestSupport.field;

import org.junit.jupiter.api.Test;

import database.UUIDCacheDAO;
import renmeRel.InvoiceAPI;
import support.ListenerTest;
import support.TestSupport;

class InvoiceListenerTest extends ListenerTest {

    @Test
    void invoicesAreAnnouncedWithTheClientsUuidAndAgainOnceMailed() throws Exception {
        // An invoice of a client without a UUID yet comes first in the batch: it waits until it
        // changes again, and the invoices after it are announced.
        int waitingId = data(InvoiceAPI.GenerateInvoiceNotPayed(api("POST", "clients", "{name: 'Nog Onbekend'}").getInt("id"))).getInt("id");
        // This client's cache entry exists before the listener starts, so its invoice can be
        // announced on the first poll.
        int clientId = CreditListenerTest.knownClient();
        String clientUuid = UUIDCacheDAO.getCacheEntryByLocalID(clientId).getUUID();
        int invoiceId = data(InvoiceAPI.GenerateInvoiceNotPayed(clientId)).getInt("id");
        listener = TestSupport.start(new InvoiceListener());

        String message = inbox.await("<invoiceMessage>", "<userUuid>" + clientUuid + "<");
        String uuid = UUIDCacheDAO.getCacheEntryByLocalID(invoiceId).getUUID();
        assertEquals(uuid, field(message, "uuid"));
        // The link is the API's view address on localhost:8443 followed by the invoice id.
        assertEquals("https://localhost:8443/view/" + invoiceId, field(message, "linkInvoice"));
        assertEquals("0", field(message, "mailSucces"));
        assertEquals("1", field(message, "entityVersion"));
        // The waiting invoice's client has no UUID, so the invoice gets no cache entry.
        assertNull(UUIDCacheDAO.getCacheEntryByLocalID(waitingId));

        InvoiceAPI.emailInvoice(invoiceId);
        String mailed = inbox.await("<invoiceMessage>", "<uuid>" + uuid + "<", "<mailSucces>1<");
        // The mailed message's entityVersion must match the version now stored in the cache for
        // the invoice.
        assertEquals(String.valueOf(UUIDCacheDAO.getCacheEntryByLocalID(invoiceId).getEntityVersion()), field(mailed, "entityVersion"));
    }
}
