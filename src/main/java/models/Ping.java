package models;

import java.sql.Timestamp;

//This class is a model class to hold Ping data
public class Ping {
	private int Id;
	private Timestamp Timestamp;

	public Ping(int Id, Timestamp Timestamp) {
		this.Id = Id;
		this.Timestamp = Timestamp;
	}

	/**
	 * Returns a boxed Integer; compare ids with equals, not ==.
	 */
	public Integer getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public Timestamp getTimestamp() {
		return Timestamp;
	}
}
