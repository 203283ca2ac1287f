/*
 * Checks InvoiceAPI and PaymentAPI against the invoicing API together with purchases stored
 * through PurchaseDAO. GenerateInvoiceNotPayed turns a client's active purchases into invoice
 * items and marks them inactive, so each purchase is invoiced only once. Purchases the API can't
 * invoice, for an unknown product or client, stay active. Payments are tied to an invoice and
 * lower its balance. Deleting an invoice or a payment only sets is_deleted, so both records stay
 * readable afterwards.
 */
package renmeRel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.TestSupport.api;
import static support.TestSupport.data;

import java.sql.Timestamp;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import database.PurchaseDAO;
import models.Purchase;

class InvoiceAndPaymentAPITest {

    static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    // An unpaid invoice of a new client for three of a product at 4.0.
    static int unpaidInvoice() throws Exception {
        int clientId = api("POST", "clients", "{name: 'Sara Willems'}").getInt("id");
        int productId = api("POST", "products", "{product_key: 'Brood', notes: 'bruin, één kilo', cost: '4.0'}").getInt("id");
        PurchaseDAO.savePurchase(new Purchase(-1, clientId, productId, 3, now()));
        // Returns the invoice id, from which the tests read the client back.
        return data(InvoiceAPI.GenerateInvoiceNotPayed(clientId)).getInt("id");
    }

    @Test
    void invoicesAreMadeOfActivePurchasesOnceAndCanBeReadMailedAndDeleted() throws Exception {
        String id = String.valueOf(unpaidInvoice());
        JSONObject invoice = data(InvoiceAPI.GetInvoiceById(id));
        int clientId = invoice.getInt("client_id");
        // Three items at 4.0 give 12.0, and with nothing paid yet the balance equals the amount.
        assertEquals(12.0, invoice.getDouble("amount"));
        assertEquals(12.0, invoice.getDouble("balance"));
        // The item's notes come from the product's notes, with the comma and accented letters kept
        // intact.
        assertEquals("bruin, één kilo", invoice.getJSONArray("invoice_items").getJSONObject(0).getString("notes"));
        // The client's only purchase turns inactive once it is invoiced.
        assertFalse(PurchaseDAO.getPurchasesOfClient(clientId).get(0).getActive());
        // The purchase is invoiced: a second invoice has no items.
        assertEquals(0, data(InvoiceAPI.GenerateInvoiceNotPayed(clientId)).getJSONArray("invoice_items").length());

        assertTrue(InvoiceAPI.GetInvoiceByClientId(clientId).contains("\"id\":" + id));
        assertTrue(InvoiceAPI.GetAllInvoices().contains("\"id\":" + id));
        assertTrue(InvoiceAPI.GetAllInvoicesSinceLastCheck(0).contains("\"id\":" + id));
        InvoiceAPI.emailInvoice(Integer.parseInt(id));
        // Mailing sets a sent_date on the invoice's first invitation.
        assertFalse(data(InvoiceAPI.GetInvoiceById(id)).getJSONArray("invitations").getJSONObject(0).isNull("sent_date"));
        InvoiceAPI.DeleteInvoiceById(id);
        assertTrue(data(InvoiceAPI.GetInvoiceById(id)).getBoolean("is_deleted"));
    }

    @Test
    void purchasesThatAreNotInvoicedStayActive() throws Exception {
        // A purchase of a product that the API doesn't know is left out of the invoice.
        int clientId = api("POST", "clients", "{name: 'Jef Peeters'}").getInt("id");
        Purchase unknownProduct = new Purchase(-1, clientId, 999999, 1, now());
        PurchaseDAO.savePurchase(unknownProduct);
        assertEquals(0, data(InvoiceAPI.GenerateInvoiceNotPayed(clientId)).getJSONArray("invoice_items").length());
        assertTrue(PurchaseDAO.getPurchaseByID(unknownProduct.getID()).getActive());

        // The API makes no invoice for a client that it doesn't know (a negative id, which it never
        // hands out), so that client's purchase stays active too.
        int productId = api("POST", "products", "{product_key: 'Melk', notes: 'vol', cost: '1.1'}").getInt("id");
        Purchase unknownClient = new Purchase(-1, -clientId, productId, 1, now());
        PurchaseDAO.savePurchase(unknownClient);
        // For an unknown client GenerateInvoice returns an empty string instead of throwing.
        assertEquals("", InvoiceAPI.GenerateInvoice(-clientId));
        assertTrue(PurchaseDAO.getPurchaseByID(unknownClient.getID()).getActive());
    }

    @Test
    void paymentsArePostedReadUpdatedAndDeleted() throws Exception {
        int invoiceId = unpaidInvoice();
        String paymentId = String.valueOf(data(PaymentAPI.PostPayment(invoiceId, 5.0)).getInt("id"));
        // Paying 5.0 of the 12.0 leaves a balance of 7.0.
        assertEquals(7.0, data(InvoiceAPI.GetInvoiceById(String.valueOf(invoiceId))).getDouble("balance"));
        assertEquals(invoiceId, data(PaymentAPI.GetPaymentById(paymentId)).getInt("invoice_id"));

        // The arguments are the payment id, the invoice id and the new amount.
        PaymentAPI.UpdatePaymentById(Integer.parseInt(paymentId), invoiceId, 6.0);
        assertEquals(6.0, data(PaymentAPI.GetPaymentById(paymentId)).getDouble("amount"));
        assertTrue(PaymentAPI.GetAllPayments().contains("\"id\":" + paymentId));
        PaymentAPI.DeletePaymentById(paymentId);
        // A deleted payment can still be read and reports is_deleted true.
        assertTrue(data(PaymentAPI.GetPaymentById(paymentId)).getBoolean("is_deleted"));
    }
}
