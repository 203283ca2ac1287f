package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Objects;

import models.UUIDCacheEntry;

/**
 * Class for handling CRUD operations to UUIDCache table
 *
 */
public class UUIDCacheDAO extends BaseDAO {

	/**
	 * returns a list of all the rows in UUIDCache table
	 */
	public static ArrayList<UUIDCacheEntry> getAllUUIDCacheEntries() {
		// Same pattern as the other DAOs: errors are printed and the list gathered so far is
		// returned.
		ArrayList<UUIDCacheEntry> allCacheEntries = new ArrayList<UUIDCacheEntry>();
		Connection conn = getConnection();
		try (Statement stm = conn.createStatement()) {
			ResultSet rs = stm.executeQuery("SELECT * FROM UUIDCache");
			while (rs.next()) {
				String currentUUID = rs.getString("UUID");
				long currentLocalID = rs.getLong("LocalID");
				String currentEntityType = rs.getString("EntityType");
				long currentEntityVersion = rs.getLong("EntityVersion");
				String currentSource = rs.getString("Source");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				UUIDCacheEntry currentCacheEntry = new UUIDCacheEntry(currentUUID, currentLocalID, currentEntityType,
						currentEntityVersion, currentSource, currentTimestamp);
				allCacheEntries.add(currentCacheEntry);
			}
			return allCacheEntries;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allCacheEntries;
	}

	/**
	 * Looks for a specific UUIDCacheEntry based on the UUID given. Returns null
	 * if the UUID was not found
	 */
	public static UUIDCacheEntry getCacheEntryByUUID(String UUID) {
		// A null UUID binds as SQL NULL, and "UUID = NULL" matches no row, so the result is null.
		Connection conn = getConnection();
		try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM UUIDCache WHERE UUID = ?")) {
			pstm.setString(1, UUID);
			ResultSet rs = pstm.executeQuery();
			if (rs.next()) {
				String currentUUID = rs.getString("UUID");
				long currentLocalID = rs.getLong("LocalID");
				String currentEntityType = rs.getString("EntityType");
				long currentEntityVersion = rs.getLong("EntityVersion");
				String currentSource = rs.getString("Source");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				UUIDCacheEntry currentCacheEntry = new UUIDCacheEntry(currentUUID, currentLocalID, currentEntityType,
						currentEntityVersion, currentSource, currentTimestamp);
				return currentCacheEntry;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Looks for a specific UUIDCacheEntry based on the LocalID given. Returns
	 * null if the LocalID was not found
	 */
	public static UUIDCacheEntry getCacheEntryByLocalID(long LocalID) {
		Connection conn = getConnection();
		try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM UUIDCache WHERE LocalID = ?")) {
			pstm.setLong(1, LocalID);
			ResultSet rs = pstm.executeQuery();
			// Only the first row is used; if several entries share a LocalID, which one comes back
			// depends on the database's row order.
			if (rs.next()) {
				String currentUUID = rs.getString("UUID");
				long currentLocalID = rs.getLong("LocalID");
				String currentEntityType = rs.getString("EntityType");
				long currentEntityVersion = rs.getLong("EntityVersion");
				String currentSource = rs.getString("Source");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				UUIDCacheEntry currentCacheEntry = new UUIDCacheEntry(currentUUID, currentLocalID, currentEntityType,
						currentEntityVersion, currentSource, currentTimestamp);
				return currentCacheEntry;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}
	}

	/**
	 * Looks for the UUIDCacheEntry of one kind of entity based on the LocalID given, as entities
	 * of different kinds can share a LocalID. Returns null if it was not found
	 */
	public static UUIDCacheEntry getCacheEntryByLocalIDAndEntityType(long LocalID, String EntityType) {
		Connection conn = getConnection();
		try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM UUIDCache WHERE LocalID = ? AND EntityType = ?")) {
			pstm.setLong(1, LocalID);
			pstm.setString(2, EntityType);
			ResultSet rs = pstm.executeQuery();
			if (rs.next()) {
				String currentUUID = rs.getString("UUID");
				long currentLocalID = rs.getLong("LocalID");
				String currentEntityType = rs.getString("EntityType");
				long currentEntityVersion = rs.getLong("EntityVersion");
				String currentSource = rs.getString("Source");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				UUIDCacheEntry currentCacheEntry = new UUIDCacheEntry(currentUUID, currentLocalID, currentEntityType,
						currentEntityVersion, currentSource, currentTimestamp);
				return currentCacheEntry;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Attempts to find a specific UUIDCacheEntry by basing on UUID as well as
	 * LocalID. Returns null if a UUIDCacheEntry with both given ID's is not
	 * found
	 */
	public static UUIDCacheEntry getCacheEntryByBothIDs(String UUID, long localID) {
		Connection conn = getConnection();
		try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM UUIDCache WHERE UUID = ? AND LocalID = ?")) {
			// Both keys must match; an entry is identified by the pair, not by either ID alone.
			pstm.setString(1, UUID);
			pstm.setLong(2, localID);
			ResultSet rs = pstm.executeQuery();
			if (rs.next()) {
				String currentUUID = rs.getString("UUID");
				long currentLocalID = rs.getLong("LocalID");
				String currentEntityType = rs.getString("EntityType");
				long currentEntityVersion = rs.getLong("EntityVersion");
				String currentSource = rs.getString("Source");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				UUIDCacheEntry currentCacheEntry = new UUIDCacheEntry(currentUUID, currentLocalID, currentEntityType,
						currentEntityVersion, currentSource, currentTimestamp);
				return currentCacheEntry;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}
	}

	/**
	 * Updates the entry in the database if an entry with both IDs of the given
	 * cacheEntryToSave exists and its UUID is not empty. Else it will create a
	 * new entry. Does NOT support saving UUIDCache entries with only LocalID,
	 * with UUID as an empty String.
	 */
	public static void saveCacheEntry(UUIDCacheEntry cacheEntryToSave) {
		Connection conn = getConnection();
		try {
			// An empty UUID always takes the INSERT branch, so repeated saves with an empty UUID
			// add new rows each time. A null UUID makes equals throw; the exception is only
			// printed and nothing is saved. The lookup happens first, so getUUID() must not be
			// null even when the lookup returns a row.
			if (getCacheEntryByBothIDs(cacheEntryToSave.getUUID(), cacheEntryToSave.getLocalID()) == null
					|| cacheEntryToSave.getUUID().equals("")) {
				try (PreparedStatement pstm = conn.prepareStatement(
						"INSERT INTO UUIDCache(UUID, LocalID, EntityType, EntityVersion, Source, Timestamp) VALUES(?, ?, ?, ?, ?, ?)")) {
					pstm.setString(1, cacheEntryToSave.getUUID());
					pstm.setLong(2, cacheEntryToSave.getLocalID());
					pstm.setString(3, cacheEntryToSave.getEntityType());
					pstm.setLong(4, cacheEntryToSave.getEntityVersion());
					pstm.setString(5, cacheEntryToSave.getSource());
					pstm.setTimestamp(6, cacheEntryToSave.getTimestamp());
					pstm.executeUpdate();
				}
			} else {
				try (PreparedStatement pstm = conn.prepareStatement(
						"UPDATE UUIDCache SET UUID = ?, LocalID = ?, EntityType = ?, EntityVersion = ?, Source = ?, Timestamp = ? WHERE UUID = ? AND LocalID = ?")) {
					pstm.setString(1, cacheEntryToSave.getUUID());
					pstm.setLong(2, cacheEntryToSave.getLocalID());
					pstm.setString(3, cacheEntryToSave.getEntityType());
					pstm.setLong(4, cacheEntryToSave.getEntityVersion());
					pstm.setString(5, cacheEntryToSave.getSource());
					pstm.setTimestamp(6, cacheEntryToSave.getTimestamp());
					pstm.setString(7, cacheEntryToSave.getUUID());
					pstm.setLong(8, cacheEntryToSave.getLocalID());
					pstm.executeUpdate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attempts to delete the UUIDCacheEntry with ID's matching to the ID's of
	 * the given cacheEntryToDelete. Returns true if the operation was succesful
	 * i.e. an entry with this UUID was in the database, false in the case of the
	 * entry not being in the database or some error. Does NOT support deleting
	 * UUIDCache entries with only LocalID, with UUID as an empty String.
	 */
	public static boolean deletePurchase(UUIDCacheEntry cacheEntryToDelete) {
		Connection conn = getConnection();
		// The existence check compares the UUID only. A row with the same UUID but a different
		// LocalID counts as present, even though the DELETE below needs both to match.
		ArrayList<UUIDCacheEntry> cacheEntriesInDatabase = getAllUUIDCacheEntries();
		boolean cacheEntryInDatabase = false;
		for (UUIDCacheEntry cacheEntry : cacheEntriesInDatabase) {
			// Objects.equals lets null UUIDs compare without throwing, so a null-UUID argument
			// matches a stored null UUID.
			if (Objects.equals(cacheEntry.getUUID(), cacheEntryToDelete.getUUID())) {
				cacheEntryInDatabase = true;
				break;
			}
		}
		if (!cacheEntryInDatabase) {
			return false;
		}
		try {
			// A null UUID that passed the check above throws here and returns false. An empty UUID
			// skips the DELETE but still returns true.
			if (!cacheEntryToDelete.getUUID().equals("")) {
				try (PreparedStatement pstm = conn.prepareStatement("DELETE FROM UUIDCache WHERE UUID = ? AND LocalID = ?")) {
					pstm.setString(1, cacheEntryToDelete.getUUID());
					pstm.setLong(2, cacheEntryToDelete.getLocalID());
					// The affected row count is ignored, so true can come back when no row was
					// deleted, for example after a LocalID mismatch.
					pstm.executeUpdate();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
