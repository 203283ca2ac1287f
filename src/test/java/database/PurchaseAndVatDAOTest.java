/*
 * Exercises PurchaseDAO and VatDAO against the database, each through a full save, read, update
 * and delete cycle. For both DAOs one save call inserts and also updates. A purchase with id -1 is
 * inserted and takes the generated id. A Vat's first save returns its new id and a later save
 * returns the count of changed rows. Each test keys its rows on a value taken from
 * System.nanoTime, so only its own rows are counted, and each ends by checking that a second
 * delete reports false.
 */
package database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import models.Purchase;
import models.Vat;

class PurchaseAndVatDAOTest {

    static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    @Test
    void aPurchaseWithIdMinusOneIsInsertedThenUpdatedInPlaceAndDeletedOnce() {
        // The remainder keeps the id below one billion while it varies per run, so this client's
        // purchase list holds only this test's row.
        long clientId = System.nanoTime() % 1000000000;
        Purchase purchase = new Purchase(-1, clientId, 7, 2, now());
        PurchaseDAO.savePurchase(purchase);
        assertNotEquals(-1, purchase.getID());
        assertTrue(PurchaseDAO.getPurchaseByID(purchase.getID()).getActive());

        purchase.setQuantity(5);
        purchase.setActive(false);
        PurchaseDAO.savePurchase(purchase);
        // There is still one purchase for the client: the second save updated the row under the id
        // set by the first save instead of inserting another.
        assertEquals(1, PurchaseDAO.getPurchasesOfClient(clientId).size());
        assertEquals(5, PurchaseDAO.getPurchaseByID(purchase.getID()).getQuantity());
        assertFalse(PurchaseDAO.getPurchaseByID(purchase.getID()).getActive());

        assertTrue(PurchaseDAO.deletePurchase(purchase));
        assertNull(PurchaseDAO.getPurchaseByID(purchase.getID()));
        assertFalse(PurchaseDAO.deletePurchase(purchase));
        // A purchase that can't be saved, as it has no time, is reported to the caller.
        assertThrows(RuntimeException.class, () -> PurchaseDAO.savePurchase(new Purchase(-1, clientId, 7, 2, null)));
    }

    @Test
    void aNewVatGivesItsGeneratedIdAndAnUpdateItsRowCount() {
        // The same remainder keeps the value below one billion, so the cast to int cannot
        // overflow.
        int userId = (int) (System.nanoTime() % 1000000000);
        Vat vat = new Vat(userId, "user-uuid", "BE0111111111", 1, true, now());
        int id = VatDAO.saveVat(vat);
        assertEquals(id, vat.getId());
        assertEquals("BE0111111111", VatDAO.getVatByUserID(userId).getVatNumber());

        vat.setUuid("vat-uuid");
        vat.setEntityVersion(2);
        // The Vat already has an id on its second save, so saveVat returns the changed-row count,
        // 1, instead of an id.
        assertEquals(1, VatDAO.saveVat(vat));
        assertEquals("vat-uuid", VatDAO.getVatByID(id).getUuid());
        assertEquals(2, VatDAO.getVatByID(id).getEntityVersion());
        assertEquals(1, VatDAO.getAllVats().stream().filter(v -> v.getUserId() == userId).count());

        assertTrue(VatDAO.deleteVat(vat));
        assertNull(VatDAO.getVatByID(id));
        assertFalse(VatDAO.deleteVat(vat));
    }
}
