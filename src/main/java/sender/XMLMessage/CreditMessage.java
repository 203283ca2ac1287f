/*
 * Binds a credit's datastructure and the inherited header into the creditMessage root element,
 * which Message.generateXML marshals.
 */
package sender.XMLMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import structures.CreditStructure;

@XmlRootElement(name = "creditMessage")
@XmlAccessorType (XmlAccessType.FIELD)
public class CreditMessage extends Message {

    private CreditStructure datastructure;

    // Used only by JAXB when it builds instances; code creates messages through the two-argument
    // constructor.
    private CreditMessage() {
    }

    public CreditMessage(Header header, CreditStructure datastructure) {
        super(header);
        this.datastructure = datastructure;
    }

}
