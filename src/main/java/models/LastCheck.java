/*
 * Holds when an entity type was last checked, as a long Unix time and as a SQL Timestamp.
 */
package models;

import java.sql.Timestamp;

//This class is a model class to hold LastCheck data
public class LastCheck {
	
	private String EntityType;
	private long UnixTime;
	private Timestamp Timestamp;
	
	/**
	 * Leaves EntityType and Timestamp null and UnixTime zero until the setters are called.
	 */
	public LastCheck(){}
	
	public LastCheck(String EntityType, long UnixTime, Timestamp Timestamp) {
		this.EntityType = EntityType;
		this.UnixTime = UnixTime;
		this.Timestamp = Timestamp;
	}


	public String getEntityType() {
		return EntityType;
	}

	public void setEntityType(String entityType) {
		EntityType = entityType;
	}

	public long getUnixTime() {
		return UnixTime;
	}

	/**
	 * ProductListener stores epoch seconds here.
	 */
	public void setUnixTime(long unixTime) {
		UnixTime = unixTime;
	}

	public Timestamp getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		Timestamp = timestamp;
	}
	
	
}
