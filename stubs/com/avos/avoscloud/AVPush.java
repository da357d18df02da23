// In-process replacement of the cloud SDK's AVPush: sends its data to the installations its query matches.
package com.avos.avoscloud;

import org.json.JSONObject;

public class AVPush {
    private AVQuery<?> query;
    private JSONObject data;

    public void setQuery(AVQuery<?> query) {
        this.query = query;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void sendInBackground() {
        PushService.send(query, data);
    }
}
