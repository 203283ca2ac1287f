/*
 * Checks ProductAPI against the invoicing API. A product is posted, read back as a Product model
 * and updated, with a description holding quotes, a comma and accented letters that must survive
 * the round trip. The model gives the cost as text, and an unknown id reads as null. The second
 * test covers DeleteClientById on ProductAPI, which deletes a client.
 */
package renmeRel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.TestSupport.api;
import static support.TestSupport.data;
import static support.TestSupport.unique;

import java.time.Instant;

import org.junit.jupiter.api.Test;

import models.Product;

class ProductAPITest {

    @Test
    void productsAreCreatedReadAsModelsAndUpdated() {
        String name = unique("Water");
        String id = String.valueOf(data(ProductAPI.PostProduct(name, "plat \"bron\" water, één liter", 1.2)).getInt("id"));
        Product product = ProductAPI.GetProductModelById(id);
        assertEquals(name, product.getName());
        assertEquals("plat \"bron\" water, één liter", product.getDescription());
        // The cost 1.2 comes back as the string "1.2".
        assertEquals("1.2", product.getCost());

        ProductAPI.UpdateProductById(id, name, "bruisend, één liter", 1.5);
        product = ProductAPI.GetProductModelById(id);
        assertEquals("1.5", product.getCost());
        assertEquals("bruisend, één liter", product.getDescription());
        assertTrue(ProductAPI.GetAllProducts().contains("\"id\":" + id));
        // A since time one minute ahead leaves out the product that was just made.
        assertFalse(ProductAPI.GetAllProductsSinceLastCheck(Instant.now().getEpochSecond() + 60).contains("\"id\":" + id));
        assertNull(ProductAPI.GetProductModelById("999999"));
    }

    @Test
    void deleteClientByIdDeletesAClient() throws Exception {
        String clientId = String.valueOf(api("POST", "clients", "{name: 'Bart Goossens'}").getInt("id"));
        ProductAPI.DeleteClientById(clientId);
        // The client is only marked deleted, so it can still be read.
        assertTrue(data(ClientAPI.GetClientById(clientId)).getBoolean("is_deleted"));
    }
}
