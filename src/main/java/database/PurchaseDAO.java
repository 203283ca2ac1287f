package database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import models.Purchase;

/**
 * DAO for handling CRUD operations to Purchases table
 *
 */
public class PurchaseDAO extends BaseDAO {

	/**
	 * returns a list of all the rows in Purchases table
	 */
	public static ArrayList<Purchase> getAllPurchases() {
		// Every read path swallows exceptions, so a failed query and an empty table both return an
		// empty list; callers cannot tell them apart.
		ArrayList<Purchase> allPurchases = new ArrayList<Purchase>();
		Connection conn = getConnection();
		try (Statement stm = conn.createStatement()) {
			// Columns are read by name, so the SELECT * order does not matter, but a renamed
			// column makes getInt throw and ends the loop early.
			ResultSet rs = stm.executeQuery("SELECT * FROM Purchases");
			while (rs.next()) {
				int currentID = rs.getInt("ID");
				int currentClientID = rs.getInt("ClientID");
				int currentProductID = rs.getInt("ProductID");
				int currentQuantity = rs.getInt("Quantity");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				boolean currentActiveflag = rs.getBoolean("Active");
				Purchase currentPurchase = new Purchase(currentID, currentClientID, currentProductID, currentQuantity,
						currentTimestamp, currentActiveflag);
				allPurchases.add(currentPurchase);
			}
			return allPurchases;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; rows read before the failure are still in the list, so
		// the result may be partial.
		return allPurchases;
	}

	/**
	 * returns a list of all the purchases done by a specific client
	 */
	public static ArrayList<Purchase> getPurchasesOfClient(long clientID) {
		ArrayList<Purchase> clientPurchases = new ArrayList<Purchase>();
		Connection conn = getConnection();
		try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM Purchases WHERE ClientID = ?")) {
			// The long is sent as is; rows are read back with getInt, so IDs above the int range
			// would not survive the round trip.
			pstm.setLong(1, clientID);
			ResultSet rs = pstm.executeQuery();
			while (rs.next()) {
				int currentID = rs.getInt("ID");
				int currentClientID = rs.getInt("ClientID");
				int currentProductID = rs.getInt("ProductID");
				int currentQuantity = rs.getInt("Quantity");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				boolean currentActiveflag = rs.getBoolean("Active");
				Purchase currentPurchase = new Purchase(currentID, currentClientID, currentProductID, currentQuantity,
						currentTimestamp, currentActiveflag);
				clientPurchases.add(currentPurchase);
			}
			return clientPurchases;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clientPurchases;
	}

	/**
	 * Looks for a specific purchase based on the ID given. Returns null if the
	 * ID was not found
	 */
	public static Purchase getPurchaseByID(long id) {
		Connection conn = getConnection();
		try (PreparedStatement pstm = conn.prepareStatement("SELECT * FROM Purchases WHERE ID = ?")) {
			pstm.setLong(1, id);
			ResultSet rs = pstm.executeQuery();
			if (rs.next()) {
				// getInt is widened to long here; values beyond the int range would already be
				// lost before the widening.
				long currentID = rs.getInt("ID");
				long currentClientID = rs.getInt("ClientID");
				long currentProductID = rs.getInt("ProductID");
				int currentQuantity = rs.getInt("Quantity");
				Timestamp currentTimestamp = rs.getTimestamp("Timestamp");
				boolean currentActiveflag = rs.getBoolean("Active");
				Purchase currentPurchase = new Purchase(currentID, currentClientID, currentProductID, currentQuantity,
						currentTimestamp, currentActiveflag);
				return currentPurchase;
			} else {
				// Only the first matching row is used; null also comes back when the query itself
				// fails.
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}
	}

	/**
	 * Updates the entry in the database if a purchase with the ID of
	 * purchaseToSave exists and the ID is not -1. Else it will create a new entry. A failed insert
	 * or update throws, so the caller knows that nothing was saved.
	 */
	public static void savePurchase(Purchase purchaseToSave) {
		Connection conn = getConnection();
		System.out.println("trying to save...");
		try {
			// The lookup runs first, so an ID of -1 still costs one query. Any ID that no row has,
			// not only -1, leads to an INSERT with a new generated key, not the caller's ID.
			if (getPurchaseByID(purchaseToSave.getID()) == null || purchaseToSave.getID() == -1) {
				try (PreparedStatement pstm = conn.prepareStatement(
						"INSERT INTO Purchases(ClientID, ProductID, Quantity, Timestamp, Active) VALUES(?, ?, ?, ?, ?)",
						Statement.RETURN_GENERATED_KEYS)) {
					pstm.setLong(1, purchaseToSave.getClientID());
					pstm.setLong(2, purchaseToSave.getProductID());
					pstm.setInt(3, purchaseToSave.getQuantity());
					pstm.setTimestamp(4, purchaseToSave.getTimestamp());
					pstm.setBoolean(5, purchaseToSave.getActive());
					pstm.executeUpdate();
					ResultSet rs = pstm.getGeneratedKeys();
					// The loop writes the generated key back into the object, so after an insert the
					// caller's Purchase carries the database ID.
					while (rs.next()) {
						purchaseToSave.setID(rs.getLong(1));
						System.out.println("row has been inserted in table Purchases with ID: " + rs.getLong(1));
					}
					return;
				}
			}
			try (PreparedStatement pstm = conn.prepareStatement(
					"UPDATE Purchases SET ClientID = ?, ProductID = ?, Quantity = ?, Timestamp = ?, Active = ? WHERE ID = ?")) {
				pstm.setLong(1, purchaseToSave.getClientID());
				pstm.setLong(2, purchaseToSave.getProductID());
				pstm.setInt(3, purchaseToSave.getQuantity());
				pstm.setTimestamp(4, purchaseToSave.getTimestamp());
				pstm.setBoolean(5, purchaseToSave.getActive());
				pstm.setLong(6, purchaseToSave.getID());
				// Zero rows is possible if the row vanished after the lookup; that is printed, not
				// reported.
				int rowsaffected = pstm.executeUpdate();
				System.out.println(rowsaffected + " rows have been updated in table Purchases");
			}
		} catch (Exception e) {
			throw new RuntimeException("The purchase was not saved", e);
		}
	}

	/**
	 * Attempts to delete the entry in the database based the ID of
	 * purchaseToDelete. Returns true if the operation was succesfull, false if the
	 * purchase was not in the database Purchases table, or was not deleted.
	 */
	public static boolean deletePurchase(Purchase purchaseToDelete) {
		Connection conn = getConnection();
		// The whole table is loaded just to test for one ID, so the cost grows with the table
		// size.
		ArrayList<Purchase> PurchasesInDatabase = getAllPurchases();
		boolean purchaseInDatabase = false;
		for (Purchase purchase : PurchasesInDatabase) {
			if (purchase.getID() == purchaseToDelete.getID()) {
				purchaseInDatabase = true;
				break;
			}
		}
		if (!purchaseInDatabase) {
			return false;
		}
		try {
			// With ID -1 no DELETE runs, yet true is returned once a matching row was found above.
			if (purchaseToDelete.getID() != -1) {
				try (PreparedStatement pstm = conn.prepareStatement("DELETE FROM Purchases WHERE ID = ?")) {
					pstm.setLong(1, purchaseToDelete.getID());
					int rowsaffected = pstm.executeUpdate();
					System.out.println(rowsaffected + " rows have been deleted in table Purchases");
				}
			}
			// True means the row existed, not that rowsaffected was nonzero.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
