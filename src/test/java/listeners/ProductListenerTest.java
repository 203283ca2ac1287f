/*
 * Runs ProductListener against products made through the invoicing API and checks its
 * productMessages and UUID cache entries. In the first test every product exists before the
 * listener starts, so one poll covers three cases. A valid product is announced, a deleted one is
 * sent with active 0, and one whose cost 'gratis' is no number is skipped without a cache entry.
 * The second test follows one product through its life. It is announced, then a change only marks
 * its cache entry "old". A price change is sent with entityVersion 2, and the deletion with active
 * 0 and entityVersion 3.
 */
package listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static support.TestSupport.api;
import static support.TestSupport.awaitTrue;
import static support.TestSupport.data;
import static support.TestSupport.field;
import static support.TestSupport.unique;

import org.junit.jupiter.api.Test;

import database.UUIDCacheDAO;
import models.UUIDCacheEntry;
import renmeRel.ProductAPI;
import support.ListenerTest;
import support.TestSupport;

class ProductListenerTest extends ListenerTest {

    @Test
    void newProductsAreAnnounced() throws Exception {
        // A product whose cost is no number comes first in the batch: it is left out, and the
        // products after it are announced.
        int freeId = api("POST", "products", "{product_key: '" + unique("Proef") + "', notes: 'proef', cost: 'gratis'}").getInt("id");
        String name = unique("Koffie");
        int id = data(ProductAPI.PostProduct(name, "zwarte koffie", 2.5)).getInt("id");
        // A product that is deleted before it is first seen.
        String deletedName = unique("Cacao");
        api("DELETE", "products/" + data(ProductAPI.PostProduct(deletedName, "warm", 3.0)).getInt("id"), null);
        listener = TestSupport.start(new ProductListener());

        String message = inbox.await("<productMessage>", "<name>" + name + "<");
        UUIDCacheEntry entry = UUIDCacheDAO.getCacheEntryByLocalID(id);
        // The cache entry records its entity type, here "Product", beside the local id.
        assertEquals("Product", entry.getEntityType());
        assertEquals(entry.getUUID(), field(message, "uuid"));
        assertEquals("zwarte koffie", field(message, "description"));
        // The cost 2.5 passed to PostProduct is sent as the price "2.5".
        assertEquals("2.5", field(message, "price"));
        assertEquals("1", field(message, "entityVersion"));
        assertEquals("1", field(message, "active"));
        assertEquals("0", field(inbox.await("<productMessage>", "<name>" + deletedName + "<"), "active"));
        assertNull(UUIDCacheDAO.getCacheEntryByLocalID(freeId));
    }

    @Test
    void aKnownProductIsUpdatedAfterItsFirstSightingAndDeletedWithActiveZero() throws Exception {
        String name = unique("Thee");
        String id = String.valueOf(data(ProductAPI.PostProduct(name, "groene thee", 1.75)).getInt("id"));
        listener = TestSupport.start(new ProductListener());
        // The UUID is wrapped in its tags so that later awaits match only this product's messages.
        String uuid = "<uuid>" + field(inbox.await("<productMessage>", "<name>" + name + "<"), "uuid") + "<";

        ProductAPI.UpdateProductById(id, name, "groene thee", 1.8);
        // The first change has to be handled before the second, because only a change to an entry
        // marked "old" is sent.
        awaitTrue(() -> "old".equals(UUIDCacheDAO.getCacheEntryByLocalID(Long.parseLong(id)).getSource()), "the cache entry marked old");
        ProductAPI.UpdateProductById(id, name, "groene thee", 2.0);
        String update = inbox.await("<productMessage>", uuid);
        assertEquals("2.0", field(update, "price"));
        assertEquals("2", field(update, "entityVersion"));
        assertEquals("1", field(update, "active"));

        api("DELETE", "products/" + id, null);
        String deleted = inbox.await("<productMessage>", uuid);
        assertEquals("0", field(deleted, "active"));
        // The deletion counts as a third version, after the announcement and the price update.
        assertEquals("3", field(deleted, "entityVersion"));
    }
}
