package sender.JSON;

import java.io.StringWriter;

import org.json.JSONWriter;

/**
 * A JSONWriter that writes into a string; <code>toString</code> returns the
 * text once writing is done, otherwise null.
 */
public class JSONStringer extends JSONWriter {

    public JSONStringer() {
        // The StringWriter keeps all output in memory for toString.
        super(new StringWriter());
    }

    public String toString() {
        // Any mode other than 'd' gives null, so callers must check.
        return this.mode == 'd' ? this.writer.toString() : null;
    }

}
