/*
 * A set-only body for a user message. Callers fill it field by field, and JAXB reads the fields
 * directly, which is why there are no getters. Each field becomes a child element named after it.
 */
package structures;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This root name takes effect only when the structure is marshalled on its own; inside UserMessage
 * the element is named after the field, which is also datastructure.
 */
@XmlRootElement(name = "datastructure")
@XmlAccessorType (XmlAccessType.FIELD)
public class ClientStructure {

    private String userUUID;
    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;
    private String street;
    private String houseNr;
    private String city;
    private String postalCode;
    private String country;
    private String company;
    private String type;
    // As a primitive, it is always written and reads 0 when never set, whereas an unset String
    // field is left out because JAXB skips null elements.
    private long entityVersion;
    // Active and the timestamp are held as text, so the caller decides the form in which they are
    // written.
    private String active;
    private String timestamp;

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setHouseNr(String houseNr) {
        this.houseNr = houseNr;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEntityVersion(long entityVersion) {
        this.entityVersion = entityVersion;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
