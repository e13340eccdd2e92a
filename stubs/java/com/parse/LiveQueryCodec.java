/*
 * Part of the stand-in for the Parse LiveQuery client (com.parse.livequery), which is not served
 * here: it reads a query's class and where clause and makes objects from the server's JSON, with
 * the Parse SDK's own encoder and decoder, which only this package reaches.
 */
package com.parse;

import org.json.JSONException;
import org.json.JSONObject;

public final class LiveQueryCodec {

    private LiveQueryCodec() {}

    public static String applicationId() {
        return ParsePlugins.get().applicationId();
    }

    public static String className(ParseQuery<?> query) {
        return query.getBuilder().getClassName();
    }

    public static JSONObject where(ParseQuery<?> query) {
        return (JSONObject) PointerEncoder.get().encode(query.getBuilder().build().constraints());
    }

    @SuppressWarnings("unchecked")
    public static <T extends ParseObject> T decode(JSONObject object) throws JSONException {
        JSONObject fields = new JSONObject(object.toString());
        String className = (String) fields.remove("className");
        fields.remove("__type");
        return (T) ParseObject.fromJSON(fields, className, ParseDecoder.get());
    }
}
