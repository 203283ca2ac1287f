/*
 * Holds one country row with its codes and its names in several forms, all set only in the
 * constructor; the Dutch name is the single value a getter exposes, and CountryTest compares
 * countries by it.
 */
package models;

//This class is a model class to hold Country data
public class Country {
	private int Id;
	private String Iso;
	private String Name;
	private String NiceName;
	private String Nederlands;
	private String Iso3;
	private int Numcode;
	private int Phonecode;

	public Country(int Id, String Iso, String Name, String NiceName, String Nederlands, String Iso3, int Numcode, int Phonecode) {
		this.Id = Id;
		this.Iso = Iso;
		this.Name = Name;
		this.NiceName = NiceName;
		this.Nederlands = Nederlands;
		this.Iso3 = Iso3;
		this.Numcode = Numcode;
		this.Phonecode = Phonecode;
	}

	public String getNederlands() {
		return Nederlands;
	}
}
