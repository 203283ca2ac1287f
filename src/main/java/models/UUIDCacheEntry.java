package models;

import java.sql.Timestamp;

//This class is a model class to hold UUIDCacheEntry data
public class UUIDCacheEntry {

	/**
	 * Maps a local ID to its UUID. Source "new" marks an entry created by a listener that has
	 * not been polled since, and "old" one that has been.
	 */
	private String UUID;
	private long LocalID;
	private String EntityType;
	private long EntityVersion;
	private String Source;
	private Timestamp Timestamp;
	
	public UUIDCacheEntry(){}
		
	public UUIDCacheEntry(String UUID, long LocalID, String EntityType, long EntityVersion, String Source, Timestamp Timestamp) {
		this.UUID = UUID;
		this.LocalID = LocalID;
		this.EntityType = EntityType;
		this.EntityVersion = EntityVersion;
		this.Source = Source;
		this.Timestamp = Timestamp;
	}
	
	


	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public long getLocalID() {
		return LocalID;
	}

	public void setLocalID(long localID) {
		LocalID = localID;
	}

	public String getEntityType() {
		return EntityType;
	}

	public void setEntityType(String entityType) {
		EntityType = entityType;
	}

	public long getEntityVersion() {
		return EntityVersion;
	}

	public void setEntityVersion(long entityVersion) {
		EntityVersion = entityVersion;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

	public Timestamp getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		Timestamp = timestamp;
	}

	
}
