/*
 * A set-only body for a product message, bound by field, in which every value except the price is
 * text supplied by the caller.
 */
package structures;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "datastructure")
@XmlAccessorType (XmlAccessType.FIELD)
public class ProductStructure {

    private String uuid;
    private String name;
    private String description;
    // The only primitive here, so it is always written, as 0.0 when setPrice was never called,
    // while unset text fields are left out.
    private double price;
    private String entityVersion;
    private String active;
    private String timestamp;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(double price) {
        this.price = price;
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
