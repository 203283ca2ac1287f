/*
 * Holds one purchase: its ID, the client and product IDs it refers to, a quantity, a timestamp and
 * whether it is active.
 */
package models;

import java.sql.Timestamp;

//This class is a model class to hold Purchase data
public class Purchase {
	private long ID;
	private long ClientID;
	private long ProductID;
	private int Quantity;
	private Timestamp Timestamp;
	private boolean Active;
	
	/**
	 * Leaves every number at zero, Timestamp null and Active false.
	 */
	public Purchase(){}
	
	/**
	 * Always marks the purchase active; only the six-argument constructor can create an inactive
	 * one.
	 */
	public Purchase(long ID, long ClientID, long ProductID, int Quantity, Timestamp Timestamp)
	{
		this.ID = ID;
		this.ClientID = ClientID;
		this.ProductID = ProductID;
		this.Quantity = Quantity;
		this.Timestamp = Timestamp;
		this.Active = true;
	}
	
	public Purchase(long ID, long ClientID, long ProductID, int Quantity, Timestamp Timestamp, boolean Active)
	{
		this.ID = ID;
		this.ClientID = ClientID;
		this.ProductID = ProductID;
		this.Quantity = Quantity;
		this.Timestamp = Timestamp;
		this.Active = Active;
	}

	public long getID() {
		return ID;
	}

	public void setID(long iD) {
		ID = iD;
	}

	public long getClientID() {
		return ClientID;
	}

	public void setClientID(long clientID) {
		ClientID = clientID;
	}

	public long getProductID() {
		return ProductID;
	}

	public void setProductID(long productID) {
		ProductID = productID;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public Timestamp getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		Timestamp = timestamp;
	}
	
	/**
	 * This boolean getter is named getActive, not isActive, so callers must use getActive.
	 */
	public boolean getActive() {
		return Active;
	}
	
	public void setActive(boolean Active) {
		this.Active = Active;
	}
}
