/*
 * Holds the three values that the UUID create call needs and writes them as a JSON object built by
 * hand, without a JSON library.
 */
package sender;

/**
 * Request payload for the UUID create call.
 */
public class UUID_createUuidRecord {

    private int Entity_sourceId;
    private Helper.EntityType Entity_type;
    private Helper.SourceType Source_type;

    public UUID_createUuidRecord(int Entity_sourceId, Helper.EntityType Entity_type, Helper.SourceType Source_type) {
        this.Entity_sourceId = Entity_sourceId;
        this.Entity_type = Entity_type;
        this.Source_type = Source_type;
    }

    public int getEntity_sourceId() {
        return Entity_sourceId;
    }

    public Helper.EntityType getEntity_type() {
        return Entity_type;
    }

    public Helper.SourceType getSource_type() {
        return Source_type;
    }

    /**
     * The enums are written by their constant names, for example "Entity_type":"User".
     */
    public String toJSONString() {
        // The id is written bare as a number and both enums are quoted, so id 7 gives
        // {"Entity_sourceId":7,...; no escaping is done, so the enum names must contain no quotes.
        return "{"
                + "\"Entity_sourceId\":" + getEntity_sourceId() + ","
                + "\"Entity_type\":\"" + getEntity_type() + "\","
                + "\"Source_type\":\"" + getSource_type() + "\""
                + "}";
    }

}
