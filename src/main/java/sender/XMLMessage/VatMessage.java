/*
 * Binds a vat's datastructure and the inherited header into the vatMessage root element for
 * Message.generateXML.
 */
package sender.XMLMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import structures.VatStructure;

@XmlRootElement(name = "vatMessage")
@XmlAccessorType (XmlAccessType.FIELD)
public class VatMessage extends Message {

    // Written under the element name datastructure, after the header.
    private VatStructure datastructure;

    private VatMessage() {
    }

    public VatMessage(Header header, VatStructure datastructure) {
        super(header);
        this.datastructure = datastructure;
    }

}
