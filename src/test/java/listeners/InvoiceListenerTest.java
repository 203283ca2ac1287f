package listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static support.TestSupport.api;
import static support.TestSupport.awaitTrue;
import static support.TestSupport.data;
import static support.TestSupport.field;

import org.junit.jupiter.api.Test;

import database.LastCheckDAO;
import database.UUIDCacheDAO;
import renmeRel.InvoiceAPI;
import support.ListenerTest;
import support.TestSupport;

class InvoiceListenerTest extends ListenerTest {

    @Test
    void invoicesAreAnnouncedWithTheClientsUuidAndAgainOnceMailed() throws Exception {
        int clientId = CreditListenerTest.knownClient();
        String clientUuid = UUIDCacheDAO.getCacheEntryByLocalID(clientId).getUUID();
        // Invoices of clients that are not cached stop a poll, so ours comes after the first.
        long before = LastCheckDAO.getLastUnixTimeOfEntityType("Invoice");
        listener = TestSupport.start(new InvoiceListener());
        awaitTrue(() -> LastCheckDAO.getLastUnixTimeOfEntityType("Invoice") > before, "the first poll");
        int invoiceId = data(InvoiceAPI.GenerateInvoiceNotPayed(clientId)).getInt("id");

        String message = inbox.await("<invoiceMessage>", "<userUuid>" + clientUuid + "<");
        String uuid = UUIDCacheDAO.getCacheEntryByLocalID(invoiceId).getUUID();
        assertEquals(uuid, field(message, "uuid"));
        assertEquals("https://localhost:8443/view/" + invoiceId, field(message, "linkInvoice"));
        assertEquals("0", field(message, "mailSucces"));
        assertEquals("1", field(message, "entityVersion"));

        InvoiceAPI.emailInvoice(invoiceId);
        String mailed = inbox.await("<invoiceMessage>", "<uuid>" + uuid + "<", "<mailSucces>1<");
        assertEquals(String.valueOf(UUIDCacheDAO.getCacheEntryByLocalID(invoiceId).getEntityVersion()), field(mailed, "entityVersion"));
    }
}
