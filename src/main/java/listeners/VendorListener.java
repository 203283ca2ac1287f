/*
 * An empty public class that declares no fields or methods.
 */
package listeners;

public class VendorListener {

}
