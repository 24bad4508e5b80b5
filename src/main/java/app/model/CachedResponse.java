/*
 * Pairs a JSON response with the InningsState it belongs to, both set by the constructor, with
 * getters but no setters.
 */
package app.model;

import org.json.JSONObject;

public class CachedResponse {

    JSONObject json;
    InningsState state;

    public CachedResponse(JSONObject json, InningsState state) {
        this.json = json;
        this.state = state;
    }

    public InningsState getState() {
        return state;
    }

    public JSONObject getJson() {
        return json;
    }
}
