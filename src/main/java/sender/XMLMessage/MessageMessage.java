/*
 * Binds the body that announces a UUID, a MessageStructure, together with the inherited header
 * into the root element named message.
 */
package sender.XMLMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "message")
@XmlAccessorType (XmlAccessType.FIELD)
public class MessageMessage extends Message {

    // Appears in the XML as a datastructure element that follows the header.
    private MessageStructure datastructure;

    private MessageMessage() {
    }

    public MessageMessage(Header header, MessageStructure datastructure) {
        super(header);
        this.datastructure = datastructure;
    }

}
