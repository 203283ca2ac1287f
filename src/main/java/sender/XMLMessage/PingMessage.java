/*
 * Binds a ping's datastructure and the inherited header into the pingMessage root element for
 * Message.generateXML.
 */
package sender.XMLMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import structures.PingStructure;

@XmlRootElement(name = "pingMessage")
@XmlAccessorType (XmlAccessType.FIELD)
public class PingMessage extends Message {

    private PingStructure datastructure;

    // Needed by JAXB to instantiate the class; it is private so that other code uses the
    // two-argument constructor.
    private PingMessage() {
    }

    public PingMessage(Header header, PingStructure datastructure) {
        super(header);
        this.datastructure = datastructure;
    }

}
