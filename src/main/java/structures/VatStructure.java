/*
 * A set-only body for a vat message that carries the Vat model's values as text, using the user's
 * UUID rather than the local user id.
 */
package structures;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "datastructure")
@XmlAccessorType (XmlAccessType.FIELD)
public class VatStructure {

    private String uuid;
    private String userUuid;
    private String vatNumber;
    // Held as text although Vat keeps the version as an int, so callers convert it; version 3, for
    // example, becomes "3".
    private String entityVersion;
    private String active;
    private String timestamp;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public void setEntityVersion(String entityVersion) {
        this.entityVersion = entityVersion;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
