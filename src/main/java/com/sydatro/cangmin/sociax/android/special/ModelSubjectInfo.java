/*
 * Holds the id, cover and title of the special topic that a "subject" row points to, parsed once
 * from a JSON object in the constructor; there are no setters.
 */
package com.sydatro.cangmin.sociax.android.special;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The special topic a "subject" row points to, from the row's "subjectinfo" object: id, cover
 * and title. Absent keys leave their fields null.
 */
public class ModelSubjectInfo implements Serializable {

    /**
     * The class is Serializable so that it can travel inside intents or bundles; a fixed version
     * id keeps its serialized form stable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String cover;
    private String title;

    public ModelSubjectInfo(JSONObject data) {
        // All three reads share one try block. A JSONException at "id" therefore also leaves cover
        // and title null, although they were never read.
        try {
            if (data.has("id")) {
                id = data.getString("id");
            }
            if (data.has("cover")) {
                cover = data.getString("cover");
            }
            if (data.has("title")) {
                title = data.getString("title");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }
}
