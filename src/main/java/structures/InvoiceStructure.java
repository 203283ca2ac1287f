/*
 * Mutable JAXB data holder for an invoice record: six string fields with plain accessors, bound to
 * an XML root element named datastructure. Because the access type is FIELD, JAXB reads and writes
 * the private fields directly, so each field name becomes the XML element name. The implicit
 * no-argument constructor lets JAXB create instances when unmarshalling.
 */
package structures;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "datastructure")
@XmlAccessorType (XmlAccessType.FIELD)
public class InvoiceStructure {

    private String uuid;
    private String userUuid;
    private String linkInvoice;
    // The spelling mailSucces is also the XML element name, so renaming this field changes the
    // document format.
    private String mailSucces;
    // Version and timestamp are plain strings, so no parsing or range check happens on binding.
    private String entityVersion;
    private String timestamp;


    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getLinkInvoice() {
        return linkInvoice;
    }

    public void setLinkInvoice(String linkInvoice) {
        this.linkInvoice = linkInvoice;
    }


    public String getMailSucces() {
        return mailSucces;
    }

    public void setMailSucces(String mailSucces) {
        this.mailSucces = mailSucces;
    }

    public String getEntityVersion() {
        return entityVersion;
    }

    public void setEntityVersion(String entityVersion) {
        this.entityVersion = entityVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
