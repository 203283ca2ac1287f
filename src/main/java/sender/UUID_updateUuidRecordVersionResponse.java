/*
 * Holds an entity version number and renders it as JSON.
 */
package sender;

public class UUID_updateUuidRecordVersionResponse {
    private int Entity_version;

    public UUID_updateUuidRecordVersionResponse(int Entity_version) {
        this.Entity_version = Entity_version;
    }

    public int getEntity_version() {
        return Entity_version;
    }

    public void setEntity_version(int Entity_version) {
        this.Entity_version = Entity_version;
    }

    /**
     * The number is written as a quoted string: version 3 gives {"Entity_version":"3"}.
     */
    public String toJSONString() {
        return "{"
                + "\"Entity_version\":\"" + getEntity_version() + "\""
                + "}";
    }

}
