/*
 * Carries one client's contact, address and company data as read from the API. The constructor
 * sets every field except the UUID, which stays null until setUUID is called. Most fields can be
 * read through getters, and toString prints all of them.
 */
package models;

//This class is a model class to hold Client data
public class Client {
	/**
	 * Null from construction until setUUID runs, so a caller that reads it before then must handle
	 * null.
	 */
	private String UUID;
	private Integer LocalId;
	private String Name;
	private String Firstname;
	private String PhoneNumber;
	private String Email;
	private String Street;
	private String HouseNr;
	private String City;
	private String PostalCode;
	private String Country;
	private String Company;
	private String Type;
	private Boolean Active;

	/**
	 * The UUID is not known yet when a client is read from the API, so it is set later.
	 */
	public Client(Integer LocalId, String Name, String Firstname, String PhoneNumber, String Email, String Street,
			String HouseNr, String City, String PostalCode, String Country, String Company, String Type, Boolean Active) {
		this.LocalId = LocalId;
		this.Name = Name;
		this.Firstname = Firstname;
		this.PhoneNumber = PhoneNumber;
		this.Email = Email;
		this.Street = Street;
		this.HouseNr = HouseNr;
		this.City = City;
		this.PostalCode = PostalCode;
		this.Country = Country;
		this.Company = Company;
		this.Type = Type;
		this.Active = Active;
	}

	public String getUUID() {
		return UUID;
	}

	/**
	 * Overwrites any earlier value without a check, so null or empty text is stored as given.
	 */
	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public String getName() {
		return Name;
	}

	public String getFirstname() {
		return Firstname;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public String getEmail() {
		return Email;
	}

	public String getStreet() {
		return Street;
	}

	public String getHouseNr() {
		return HouseNr;
	}

	public String getCity() {
		return City;
	}

	public String getPostalCode() {
		return PostalCode;
	}

	public String getCountry() {
		return Country;
	}

	public String getCompany() {
		return Company;
	}

	public String getType() {
		return Type;
	}

	@Override
	public String toString() {
		// Prints every field, including LocalId and Active, which have no getters; null values
		// appear as the word null.
		return "Client [UUID=" + UUID + ", LocalId=" + LocalId + ", Name=" + Name + ", Firstname=" + Firstname
				+ ", PhoneNumber=" + PhoneNumber + ", Email=" + Email + ", Street=" + Street + ", HouseNr=" + HouseNr
				+ ", City=" + City + ", PostalCode=" + PostalCode + ", Country=" + Country + ", Company=" + Company
				+ ", Type=" + Type + ", Active=" + Active + "]";
	}
}
