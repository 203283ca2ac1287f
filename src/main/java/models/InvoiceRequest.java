package models;

import java.sql.Timestamp;

//This class is a model class to hold InvoiceRequest data
public class InvoiceRequest {
	private int Id;
	private int ClientId;
	private Timestamp Timestamp;

	public InvoiceRequest(int Id, int ClientId, Timestamp Timestamp) {
		this.Id = Id;
		this.ClientId = ClientId;
		this.Timestamp = Timestamp;
	}

	/**
	 * The id is boxed into an Integer, so callers compare ids with equals, as the tests do.
	 */
	public Integer getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getClientId() {
		return ClientId;
	}

	public Timestamp getTimestamp() {
		return Timestamp;
	}
}
