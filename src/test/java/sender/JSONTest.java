/*
 * Checks the JSON that the sender package writes by hand, key by key, against what org.json reads
 * back.
 */
package sender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import sender.JSON.JSONStringer;

class JSONTest {

    @Test
    void jsonStringerGivesItsTextOnlyWhenDone() {
        JSONStringer stringer = new JSONStringer();
        stringer.object().key("Uuid").value("u-1");
        // Until the outermost object is closed, the stringer has no text and gives null.
        assertNull(stringer.toString());
        stringer.endObject();
        assertEquals("{\"Uuid\":\"u-1\"}", stringer.toString());
    }

    @Test
    void uuidRequestsAndResponsesWriteTheirFields() {
        JSONObject create = new JSONObject(new UUID_createUuidRecord(12, Helper.EntityType.User, Helper.SourceType.Kassa).toJSONString());
        assertEquals(12, create.getInt("Entity_sourceId"));
        assertEquals("User", create.getString("Entity_type"));
        // Both enums are written by their constant names.
        assertEquals("Kassa", create.getString("Source_type"));

        JSONObject update = new JSONObject(new UUID_updateUuidRecordVersion("u-1", Helper.SourceType.CRM).toJSONString());
        assertEquals("u-1", update.getString("Uuid"));
        // The update request names its source "Source", not "Source_type" as in the create
        // request.
        assertEquals("CRM", update.getString("Source"));

        // An int version of 3 is written as the quoted string "3", the same form the stub sends
        // back. The copy nested in HTTPRequest must produce identical text.
        assertEquals("{\"Entity_version\":\"3\"}", new UUID_updateUuidRecordVersionResponse(3).toJSONString());
        assertEquals("{\"Entity_version\":\"3\"}", new sender.HTTPRequest.UUID_updateUuidRecordVersionResponse(3).toJSONString());
    }
}
