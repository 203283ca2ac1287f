/*
 * Holds one credit of a client with its amount, notes and active flag; the UUID given at
 * construction can be replaced later through setUUID.
 */
package models;

//This class is a model class to hold Credit data
public class Credit {
	private String UUID;
	private int LocalId;
	private int ClientId;
	/**
	 * Typed as Number, so any numeric subclass such as Integer or Double is accepted, and toString
	 * prints it in that subclass's form.
	 */
	private Number Amount;
	private String Notes;
	private Boolean Active;

	public Credit(String UUID, int LocalId, int ClientId, Number Amount, String Notes, Boolean Active) {
		this.UUID = UUID;
		this.LocalId = LocalId;
		this.ClientId = ClientId;
		this.Amount = Amount;
		this.Notes = Notes;
		this.Active = Active;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	@Override
	public String toString() {
		return "Credit [UUID=" + UUID + ", LocalId=" + LocalId + ", ClientId=" + ClientId + ", Amount=" + Amount
				+ ", Notes=" + Notes + ", Active=" + Active + "]";
	}
}
