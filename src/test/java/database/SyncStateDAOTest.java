/*
 * Exercises the DAOs that hold sync state. UUIDCacheDAO maps a UUID to a local id, and
 * LastCheckDAO keeps one Unix time per entity type. Both tests build their keys with unique, so
 * they see only their own rows. Both check that saving an existing key updates it in place, and
 * that a delete returns true once and false after that.
 */
package database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.TestSupport.unique;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import models.LastCheck;
import models.UUIDCacheEntry;

class SyncStateDAOTest {

    static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    @Test
    void aCacheEntryIsKeptByBothIdsUpdatedInPlaceAndDeletedOnce() {
        String uuid = unique("uuid-");
        long localId = System.nanoTime() % 1000000000;
        UUIDCacheEntry entry = new UUIDCacheEntry(uuid, localId, "User", 1, "new", now());
        UUIDCacheDAO.saveCacheEntry(entry);
        // The count after the first save is the baseline: the second save must leave it unchanged,
        // which shows that it updated the entry.
        int size = UUIDCacheDAO.getAllUUIDCacheEntries().size();

        entry.setSource("old");
        entry.setEntityVersion(2);
        UUIDCacheDAO.saveCacheEntry(entry);
        assertEquals(size, UUIDCacheDAO.getAllUUIDCacheEntries().size());
        assertEquals("old", UUIDCacheDAO.getCacheEntryByUUID(uuid).getSource());
        assertEquals(2, UUIDCacheDAO.getCacheEntryByLocalID(localId).getEntityVersion());
        // A lookup by both ids matches only the exact pair, so a local id that is off by one gives
        // null.
        assertNull(UUIDCacheDAO.getCacheEntryByBothIDs(uuid, localId + 1));

        assertTrue(UUIDCacheDAO.deletePurchase(entry));
        assertNull(UUIDCacheDAO.getCacheEntryByBothIDs(uuid, localId));
        assertFalse(UUIDCacheDAO.deletePurchase(entry));
    }

    @Test
    void aLastCheckIsKeptPerEntityTypeAndAnUnknownTypeReadsZero() {
        String type = unique("Test");
        // A type with no row reads as Unix time 0 instead of failing, while the full record lookup
        // gives null.
        assertEquals(0, LastCheckDAO.getLastUnixTimeOfEntityType(type));
        assertNull(LastCheckDAO.getLastCheckOfEntityType(type));

        LastCheckDAO.saveLastCheck(new LastCheck(type, 1700000000, now()));
        // Two saves under one type keep a single row that holds the last saved time, 1800000000,
        // as the count below confirms.
        LastCheckDAO.saveLastCheck(new LastCheck(type, 1800000000, now()));
        assertEquals(1800000000, LastCheckDAO.getLastUnixTimeOfEntityType(type));
        assertEquals(1, LastCheckDAO.getAllLastChecks().stream().filter(c -> c.getEntityType().equals(type)).count());

        // The delete matches on entity type alone: the time 0 and null timestamp passed here still
        // remove the row, which holds 1800000000 and a real timestamp.
        assertTrue(LastCheckDAO.deleteLastCheck(new LastCheck(type, 0, null)));
        assertEquals(0, LastCheckDAO.getLastUnixTimeOfEntityType(type));
        assertFalse(LastCheckDAO.deleteLastCheck(new LastCheck(type, 0, null)));
    }
}
