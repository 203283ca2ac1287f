/*
 * The header carried by every message: its type, its description and its sender, each written as a
 * child element named after its field.
 */
package sender.XMLMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType (XmlAccessType.FIELD)
public class Header {

    private String messageType;
    private String description;
    private String sender;

    // Lets JAXB create a header; callers must pass all three values.
    private Header() {
    }

    public Header(String messageType, String description, String sender) {
        this.messageType = messageType;
        this.description = description;
        this.sender = sender;
    }

}
