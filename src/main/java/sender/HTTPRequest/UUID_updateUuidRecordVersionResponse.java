/*
 * Holds one integer entity version and renders it by hand as a one-field JSON object. No JSON
 * library is involved.
 */
package sender.HTTPRequest;

public class UUID_updateUuidRecordVersionResponse {
    private int Entity_version;

    public int getEntity_version() {
        return Entity_version;
    }

    public void setEntity_version(int entity_version) {
        Entity_version = entity_version;
    }

    public UUID_updateUuidRecordVersionResponse(final int Entity_version) {
        this.Entity_version = Entity_version;
    }

    public String toJSONString() {
        StringBuilder jsonBuilder = new StringBuilder("{");
        // The int is wrapped in quotes, so version 3 yields {"Entity_version":"3"}, which is a
        // JSON string rather than a number.
        jsonBuilder.append("\"").append("Entity_version").append("\":\"").append(getEntity_version()).append("\"");
        jsonBuilder.append("}");
        return jsonBuilder.toString();
    }
}
