/*
 * Carries a UUID and a source for the version-update request and joins them by string
 * concatenation into the JSON body that Helper sends.
 */
package sender;

public class UUID_updateUuidRecordVersion {

    private String Uuid;
    private Helper.SourceType Source;

    public UUID_updateUuidRecordVersion(String UUID, Helper.SourceType Source) {
        this.Uuid = UUID;
        this.Source = Source;
    }

    public String getUUID() {
        return Uuid;
    }

    public Helper.SourceType getSource() {
        return Source;
    }

    public void setSource(Helper.SourceType Source) {
        this.Source = Source;
    }

    /**
     * Values are inserted unescaped; a null field becomes the quoted text null.
     */
    public String toJSONString() {
        return "{"
                + "\"Uuid\":\"" + getUUID() + "\","
                + "\"Source\":\"" + getSource() + "\""
                + "}";
    }


}
