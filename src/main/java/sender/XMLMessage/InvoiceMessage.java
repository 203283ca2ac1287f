/*
 * Binds an invoice's datastructure and the inherited header into the invoiceMessage root element
 * for Message.generateXML to marshal.
 */
package sender.XMLMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import structures.InvoiceStructure;

@XmlRootElement(name = "invoiceMessage")
@XmlAccessorType (XmlAccessType.FIELD)
public class InvoiceMessage extends Message {

    // Written under the field's own name, datastructure, after the header element.
    private InvoiceStructure datastructure;

    private InvoiceMessage() {
    }

    public InvoiceMessage(Header header, InvoiceStructure datastructure) {
        super(header);
        this.datastructure = datastructure;
    }

}
