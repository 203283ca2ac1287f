/*
 * Reads rows of the Vat table into Vat objects and writes them back over JDBC, using the
 * connection that getConnection from BaseDAO supplies. The three readers build a Vat from the same
 * eight columns. saveVat chooses between insert and update by first looking the id up through
 * getVatByID. deleteVat confirms the row exists by scanning getAllVats before it issues its
 * DELETE. Read failures are printed and give back a list or null, so callers see a failure much
 * like a missing row.
 */
package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import models.Vat;

/**
 * DAO for handling CRUD operations to Vat table
 *
 */
public class VatDAO extends BaseDAO {

	/**
	 * returns a list of all the rows in the Vat table
	 */
	public static ArrayList<Vat> getAllVats() {
		ArrayList<Vat> allVats = new ArrayList<>();
		Connection conn = getConnection();
		try (Statement stm = conn.createStatement()) {
			// The ResultSet is not closed on its own here; JDBC closes it along with its Statement
			// when the try block ends.
			ResultSet rs = stm.executeQuery("SELECT * FROM Vat");
			while (rs.next()) {
				int currentID = rs.getInt("Id");
				String currentUUID = rs.getString("UUID");
				int currentUserID = rs.getInt("UserId");
				String currentUserUUID = rs.getString("UserUUID");
				String currentVatNumber = rs.getString("VatNumber");
				int currentEntityVersion = rs.getInt("EntityVersion");
				boolean currentActive = rs.getBoolean("Active");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");

				Vat currentVat = new Vat(currentID, currentUUID, currentUserID, currentUserUUID, currentVatNumber, currentEntityVersion, currentActive, currentTimestamp);
				allVats.add(currentVat);
			}
			return allVats;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, so the list holds whatever rows were read before the
		// failure, possibly none.
		return allVats;
	}

	/**
	 * Looks for a specific vat based on the ID given. Returns null if the ID
	 * was not found
	 */
	public static Vat getVatByID(int id) {
		Connection conn = getConnection();
		try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM Vat WHERE Id = ?")) {
			pstm.setLong(1, id);
			ResultSet rs = pstm.executeQuery();
			// Only the first matching row is read, so a second row with the same Id would be
			// ignored.
			if (rs.next()) {
				int currentID = rs.getInt("Id");
				String currentUUID = rs.getString("UUID");
				int currentUserID = rs.getInt("UserId");
				String currentUserUUID = rs.getString("UserUUID");
				String currentVatNumber = rs.getString("VatNumber");
				int currentEntityVersion = rs.getInt("EntityVersion");
				boolean currentActive = rs.getBoolean("Active");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				Vat currentVat = new Vat(currentID, currentUUID, currentUserID, currentUserUUID, currentVatNumber, currentEntityVersion, currentActive, currentTimestamp);
				return currentVat;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the first Vat row whose UserId matches, or null when none matches or the query
	 * fails. The query has no ORDER BY, so if a user has several rows, which one comes back
	 * depends on the database.
	 */
	public static Vat getVatByUserID(int userId) {
		Connection conn = getConnection();
		try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM Vat WHERE UserId = ?")) {
			pstm.setLong(1, userId);
			ResultSet rs = pstm.executeQuery();
			if (rs.next()) {
				int currentID = rs.getInt("Id");
				String currentUUID = rs.getString("UUID");
				int currentUserID = rs.getInt("UserId");
				String currentUserUUID = rs.getString("UserUUID");
				String currentVatNumber = rs.getString("VatNumber");
				int currentEntityVersion = rs.getInt("EntityVersion");
				boolean currentActive = rs.getBoolean("Active");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				Vat currentVat = new Vat(currentID, currentUUID, currentUserID, currentUserUUID, currentVatNumber, currentEntityVersion, currentActive, currentTimestamp);
				return currentVat;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Updates the entry in the database if a vat with the id of vatToSave
	 * exists and the id is not -1. Else it will create a new entry
	 */
	public static int saveVat(Vat vatToSave) {
		Connection conn = getConnection();
		System.out.println("trying to save...");
		try {
			// The lookup runs even for id -1. Example: a Vat with id 7 and no row 7 takes the
			// insert branch, and because the INSERT omits Id, the row receives a generated key
			// rather than 7.
			if (getVatByID(vatToSave.getId()) == null || vatToSave.getId() == -1) {
				try (PreparedStatement pstm = conn.prepareStatement(
						"INSERT INTO Vat(UUID, UserId, UserUUID, VatNumber, EntityVersion, Active, Timestamp) VALUES(?, ?, ?, ?, ?, ?, ?)",
						Statement.RETURN_GENERATED_KEYS)) {
					pstm.setString(1, vatToSave.getUuid());
					pstm.setInt(2, vatToSave.getUserId());
					pstm.setString(3, vatToSave.getUserUuid());
					pstm.setString(4, vatToSave.getVatNumber());
					pstm.setInt(5, vatToSave.getEntityVersion());
					pstm.setBoolean(6, vatToSave.isActive());
					pstm.setTimestamp(7, vatToSave.getTimestamp());
					pstm.executeUpdate();
					// The generated key is written back into vatToSave and returned on the first
					// key read. If the driver yields no key, the loop body never runs and control
					// falls through to return -1.
					ResultSet rs = pstm.getGeneratedKeys();
					while (rs.next()) {
						vatToSave.setId(rs.getInt(1));
						System.out.println("row has been inserted in table Vat with ID: " + rs.getInt(1));
						return rs.getInt(1);
					}
				}
			} else {
				// Id is set to the same value it is matched on (parameters 1 and 9), so an update
				// never changes a row's id.
				try (PreparedStatement pstm = conn.prepareStatement(
						"UPDATE Vat SET Id = ?, UUID = ?, UserId = ?, UserUUID = ?, VatNumber = ?, "
								+ "EntityVersion = ?, Active = ?, Timestamp = ? WHERE Id = ?")) {
					pstm.setInt(1, vatToSave.getId());
					pstm.setString(2, vatToSave.getUuid());
					pstm.setInt(3, vatToSave.getUserId());
					pstm.setString(4, vatToSave.getUserUuid());
					pstm.setString(5, vatToSave.getVatNumber());
					pstm.setInt(6, vatToSave.getEntityVersion());
					pstm.setBoolean(7, vatToSave.isActive());
					pstm.setTimestamp(8, vatToSave.getTimestamp());
					pstm.setInt(9, vatToSave.getId());

					int rowsaffected = pstm.executeUpdate();
					System.out.println(rowsaffected + " rows have been updated in table Vat");
					// Unlike the insert branch, which returns the new id, this returns the count
					// of updated rows, so a result of 1 can mean either.
					return rowsaffected;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached when any exception was caught and printed, so -1 stands for every failed
		// save.
		return -1;
	}

	/**
	 * Attempts to delete the entry in the database based the ID of vatToDelete.
	 * Returns true if the operation was succesfull, false if the vat was not in
	 * the database or was not deleted.
	 */
	public static boolean deleteVat(Vat vatToDelete) {
		Connection conn = getConnection();
		// Existence is checked by loading the whole table and comparing ids in memory; if
		// getAllVats fails it returns an empty list, and the method returns false.
		ArrayList<Vat> vatsInDatabase = getAllVats();
		boolean vatInDatabase = false;
		for (Vat vat : vatsInDatabase) {
			if (vat.getId() == vatToDelete.getId()) {
				vatInDatabase = true;
				break;
			}
		}
		if (!vatInDatabase) {
			return false;
		}
		try {
			if (vatToDelete.getId() != -1) {
				try (PreparedStatement pstm = conn.prepareStatement("DELETE FROM Vat WHERE ID = ?")) {
					pstm.setLong(1, vatToDelete.getId());
					int rowsaffected = pstm.executeUpdate();
					System.out.println(rowsaffected + " rows have been deleted in table Vat");
				}
			}
			// The result follows the earlier scan, not rowsaffected, so true is returned even when
			// the DELETE removes zero rows.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
