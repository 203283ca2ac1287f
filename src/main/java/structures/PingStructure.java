/*
 * The body of a ping message, carrying only the moment of the ping as text; if left unset, the
 * element is omitted.
 */
package structures;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "datastructure")
@XmlAccessorType (XmlAccessType.FIELD)
public class PingStructure {

    private String timestamp;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
