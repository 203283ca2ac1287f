package models;

//This class is a model class to hold Product data
public class Product {
	/**
	 * The constructor does not take the UUID, and there is no getter. It stays null until setUUID.
	 */
	private String UUID;
	private Integer LocalId;
	private String Name;
	private String Description;
	// The API sends the cost as text; callers parse it when they need a number.
	private String Cost;
	private Boolean Active;

	public Product(Integer LocalId, String Name, String Description, String Cost, Boolean Active) {
		this.LocalId = LocalId;
		this.Name = Name;
		this.Description = Description;
		this.Cost = Cost;
		this.Active = Active;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public Integer getLocalId() {
		return LocalId;
	}

	public String getName() {
		return Name;
	}

	public String getDescription() {
		return Description;
	}

	public String getCost() {
		return Cost;
	}
}
