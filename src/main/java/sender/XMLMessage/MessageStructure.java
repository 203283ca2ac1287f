package sender.XMLMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Body of the message that announces a UUID: the UUID, its version, the kind of message it was
 * made for and when.
 */
@XmlAccessorType (XmlAccessType.FIELD)
public class MessageStructure {

    // All four values are strings, so the version is written exactly as the caller formatted it,
    // for example 2.
    private String uuid;
    private String version;
    private String messageType;
    private String timestamp;

    private MessageStructure() {
    }

    public MessageStructure(String uuid, String version, String messageType, String timestamp) {
        this.uuid = uuid;
        this.version = version;
        this.messageType = messageType;
        this.timestamp = timestamp;
    }

}
