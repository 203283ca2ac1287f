package models;

import java.sql.Timestamp;

//This class is a model class to hold Vat data
public class Vat {
	private int Id;
	private String UUID;
	private int UserId;
	private String UserUUID;
	private String VatNumber;
	private int EntityVersion;
	/**
	 * This is a primitive boolean, so it is never null, unlike the Boolean Active of Client and
	 * Product.
	 */
	private boolean Active;
	private Timestamp Timestamp;

	public Vat(int Id, String UUID, int UserId, String UserUUID, String VatNumber, int EntityVersion, boolean Active, Timestamp Timestamp) {
		this.Id = Id;
		this.UUID = UUID;
		this.UserId = UserId;
		this.UserUUID = UserUUID;
		this.VatNumber = VatNumber;
		this.EntityVersion = EntityVersion;
		this.Active = Active;
		this.Timestamp = Timestamp;
	}

	/**
	 * For a vat that is not stored yet: the id is -1 and the UUID is set once it is known.
	 */
	public Vat(int UserId, String UserUUID, String VatNumber, int EntityVersion, boolean Active, Timestamp Timestamp) {
		this(-1, null, UserId, UserUUID, VatNumber, EntityVersion, Active, Timestamp);
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getUuid() {
		return UUID;
	}

	public void setUuid(String uuid) {
		UUID = uuid;
	}

	public int getUserId() {
		return UserId;
	}

	public String getUserUuid() {
		return UserUUID;
	}

	public String getVatNumber() {
		return VatNumber;
	}

	public int getEntityVersion() {
		return EntityVersion;
	}

	/**
	 * Besides Id and UUID, the entity version is the only field that can change after
	 * construction.
	 */
	public void setEntityVersion(int entityVersion) {
		EntityVersion = entityVersion;
	}

	public boolean isActive() {
		return Active;
	}

	public Timestamp getTimestamp() {
		return Timestamp;
	}
}
