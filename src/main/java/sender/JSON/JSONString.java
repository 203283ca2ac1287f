package sender.JSON;

/**
 * Implementers return their whole JSON text themselves, not a fragment.
 */
public interface JSONString {

    /**
     * The toJSONString method allows a class to produce its own JSON
     * serialization.
     */
    public String toJSONString();

}
