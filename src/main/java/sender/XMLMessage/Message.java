package sender.XMLMessage;

import java.io.StringWriter;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.persistence.jaxb.JAXBContextFactory;

/**
 * Common part of every message: the header, written before the subclass's datastructure. The
 * class itself is transient, so its header field becomes part of each message's root element.
 */
@XmlTransient
@XmlAccessorType (XmlAccessType.FIELD)
public abstract class Message {

    // Set once by the constructor; there is no setter.
    private Header header;

    // JAXB needs a constructor without arguments in every class it binds.
    Message() {
    }

    Message(Header header) {
        this.header = header;
    }

    /**
     * Marshals this message with EclipseLink MOXy and returns the XML text.
     */
    public String generateXML() throws JAXBException {
        // Builds a new context on every call for the runtime subclass, so that class's root
        // element and datastructure are bound.
        Marshaller marshaller = JAXBContextFactory.createContext(new Class[] {getClass()}, null).createMarshaller();
        // Formatted output adds line breaks and indentation to the returned text.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        StringWriter writer = new StringWriter();
        // marshal needs an @XmlRootElement on the runtime class, and every subclass here has one.
        marshaller.marshal(this, writer);
        return writer.toString();
    }

}
