/*
 * Calls ClientAPI against the invoicing API and checks the JSON it returns. One test follows a
 * client through creation, an update, a VAT number and deletion. Deletion only sets is_deleted, so
 * the client stays readable and is still listed since Unix time 0. The other test checks that
 * calls through the four API classes leave the process's own certificate checks in force: a plain
 * URL connection to the same server still fails its handshake.
 */
package renmeRel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.TestSupport.data;
import static support.TestSupport.unique;

import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ClientAPITest {

    @Test
    void clientsAreCreatedReadUpdatedGivenAVatNumberAndDeleted() {
        String name = unique("Wouters");
        String id = String.valueOf(data(ClientAPI.PostClient(name, "Zoë", "0472", "eva@example.be", "ACME", "Dorp", "3",
                "Leuven", "3000", "NL", "CUSTOMER")).getInt("id"));
        JSONObject client = data(ClientAPI.GetClientById(id));
        // The stored name is the first name, a space, then the last name.
        assertEquals("Zoë " + name, client.getString("name"));
        // The country code "NL" is stored as country_id 528; the "BE" used in the update gives 56.
        assertEquals(528, client.getInt("country_id"));
        assertEquals("eva@example.be", client.getJSONArray("contacts").getJSONObject(0).getString("email"));

        ClientAPI.UpdateClientById(id, name, "Zoë", "0472", "eva@example.be", "ACME", "Dorp", "3", "Liège", "4000", "BE", "CUSTOMER", "false");
        ClientAPI.UpdateClientBTWById(id, "BE0999999999");
        client = data(ClientAPI.GetClientById(id));
        assertEquals("Liège", client.getString("city"));
        assertEquals(56, client.getInt("country_id"));
        assertEquals("BE0999999999", client.getString("vat_number"));
        assertTrue(ClientAPI.GetAllClients().contains("\"id\":" + id));

        ClientAPI.DeleteClientById(id);
        assertTrue(data(ClientAPI.GetClientById(id)).getBoolean("is_deleted"));
        // Deleted clients are still returned by the since-last-check listing when it starts from
        // time 0.
        assertTrue(ClientAPI.GetAllClientsSinceLastCheck(0).contains("\"id\":" + id));
    }

    @Test
    void apiCallsLeaveTheCertificateChecksOfTheProcessOn() {
        ClientAPI.GetClientById("0");
        ProductAPI.GetProductById("0");
        InvoiceAPI.GetInvoiceById("0");
        PaymentAPI.GetPaymentById("0");
        // The stand-in's certificate is self-signed: a connection with the process's own checks refuses it.
        assertThrows(SSLHandshakeException.class, () -> new URL("https://localhost:8443/api/v1/clients").openConnection().getInputStream());
    }
}
