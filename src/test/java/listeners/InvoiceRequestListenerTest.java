/*
 * Checks the path from a stored invoice request to a paid and mailed invoice.
 * InvoiceRequestListener picks up rows saved with InvoiceRequestDAO. For the requesting client it
 * builds an invoice from the active purchases in PurchaseDAO, leaves its balance at 0, mails it
 * and marks those purchases inactive. The requests are saved after the listener's first poll. A
 * request for a client without purchases yields an empty invoice and does not stop the request
 * after it.
 */
package listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static support.TestSupport.api;
import static support.TestSupport.awaitTrue;

import java.sql.Timestamp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import database.InvoiceRequestDAO;
import database.PurchaseDAO;
import models.InvoiceRequest;
import models.Purchase;
import renmeRel.InvoiceAPI;
import support.ListenerTest;
import support.TestSupport;

class InvoiceRequestListenerTest extends ListenerTest {

    static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * Reads a client's invoices from the JSON that the API returns, under data.invoices.
     */
    static JSONArray invoicesOf(int clientId) {
        return new JSONObject(InvoiceAPI.GetInvoiceByClientId(clientId)).getJSONObject("data").getJSONArray("invoices");
    }

    @Test
    void aRequestInvoicesPaysAndMailsTheActivePurchasesEvenAfterARequestWithoutPurchases() throws Exception {
        int clientId = api("POST", "clients", "{name: 'Lies Jacobs'}").getInt("id");
        int emptyClientId = api("POST", "clients", "{name: 'Tom Leeg'}").getInt("id");
        int coffee = api("POST", "products", "{product_key: 'Koffie', notes: 'zwart', cost: '2.5'}").getInt("id");
        int tea = api("POST", "products", "{product_key: 'Thee', notes: 'groen', cost: '1.75'}").getInt("id");
        PurchaseDAO.savePurchase(new Purchase(-1, clientId, coffee, 2, now()));
        PurchaseDAO.savePurchase(new Purchase(-1, clientId, tea, 1, now()));

        Timestamp started = now();
        listener = TestSupport.start(new InvoiceRequestListener());
        awaitFirstPoll("InvoiceRequest", started);
        // The empty client's request is saved first, so the invoice for the other client shows
        // that the request after it is still handled.
        InvoiceRequestDAO.saveInvoiceRequest(new InvoiceRequest(-1, emptyClientId, now()));
        InvoiceRequestDAO.saveInvoiceRequest(new InvoiceRequest(-1, clientId, now()));

        // The invoice exists before it is mailed, so the wait also needs a sent_date on its first
        // invitation.
        awaitTrue(() -> invoicesOf(clientId).length() == 1
                && !invoicesOf(clientId).getJSONObject(0).getJSONArray("invitations").getJSONObject(0).isNull("sent_date"), "a mailed invoice");
        JSONObject invoice = invoicesOf(clientId).getJSONObject(0);
        assertEquals(2, invoice.getJSONArray("invoice_items").length());
        // Two coffees at 2.5 plus one tea at 1.75 give 6.75, and a balance of 0 shows that the
        // full amount was paid.
        assertEquals(6.75, invoice.getDouble("amount"));
        assertEquals(0.0, invoice.getDouble("balance"));
        for (Purchase purchase : PurchaseDAO.getPurchasesOfClient(clientId)) {
            assertFalse(purchase.getActive());
        }
        // The client without purchases gets an empty invoice.
        assertEquals(0, invoicesOf(emptyClientId).getJSONObject(0).getJSONArray("invoice_items").length());
    }
}
