/*
 * Binds a product's datastructure and the inherited header into the productMessage root element
 * for Message.generateXML to marshal.
 */
package sender.XMLMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import structures.ProductStructure;

@XmlRootElement(name = "productMessage")
@XmlAccessorType (XmlAccessType.FIELD)
public class ProductMessage extends Message {

    // Written as a datastructure element after the header, because field access names the element
    // after the field.
    private ProductStructure datastructure;

    private ProductMessage() {
    }

    public ProductMessage(Header header, ProductStructure datastructure) {
        super(header);
        this.datastructure = datastructure;
    }

}
