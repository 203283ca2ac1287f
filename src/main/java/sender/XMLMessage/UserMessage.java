/*
 * Binds a client's datastructure, a ClientStructure, together with the header into the userMessage
 * root element.
 */
package sender.XMLMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import structures.ClientStructure;

@XmlRootElement(name = "userMessage")
@XmlAccessorType (XmlAccessType.FIELD)
public class UserMessage extends Message {

    private ClientStructure datastructure;

    // Only JAXB calls this; callers supply both the header and the body.
    private UserMessage() {
    }

    public UserMessage(Header header, ClientStructure datastructure) {
        super(header);
        this.datastructure = datastructure;
    }

}
