package com.ixsarex.android.gms.cast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Small working replacement for the cast library's media item: content id and type, the app's
 * custom data, and the ad breaks the media client sets on it. It is written into a load message
 * and read back from the receiver device's status.
 */
public class MediaInfo {
    private final String contentId;
    private final String contentType;
    private final JSONObject customData;
    private List<AdBreakInfo> adBreaks;

    public MediaInfo(String contentId, String contentType, JSONObject customData) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.customData = customData;
    }

    public MediaInfo(JSONObject json) {
        this(json.optString("contentId", null), json.optString("contentType", null), json.optJSONObject("customData"));
    }

    public JSONObject toJson() {
        Map<String, Object> json = new LinkedHashMap<>();
        if (contentId != null) {
            json.put("contentId", contentId);
        }
        if (contentType != null) {
            json.put("contentType", contentType);
        }
        if (customData != null) {
            json.put("customData", customData);
        }
        return new JSONObject(json);
    }

    public String getContentId() {
        return contentId;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public List<AdBreakInfo> getAdBreaks() {
        return adBreaks;
    }

    public void setAdBreaks(List<AdBreakInfo> adBreaks) {
        this.adBreaks = adBreaks;
    }
}
