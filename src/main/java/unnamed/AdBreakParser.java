package unnamed;

import com.ixsarex.android.gms.cast.AdBreakInfo;
import com.ixsarex.android.gms.cast.MediaInfo;
import com.ixsarex.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The media client's ad-break parser. It reads the ad breaks that the media item's custom data
 * schedules ("adBreaks": [{"id", "position", "duration"}], in milliseconds) and tells whether the
 * stream position lies within one of them.
 */
class AdBreakParser {
    List<AdBreakInfo> getAdBreaks(MediaStatus status) {
        List<AdBreakInfo> adBreaks = new ArrayList<>();
        MediaInfo info = status.getMediaInfo();
        JSONArray array = info == null || info.getCustomData() == null ? null : info.getCustomData().optJSONArray("adBreaks");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject adBreak = array.optJSONObject(i);
            adBreaks.add(new AdBreakInfo(adBreak.optString("id"), adBreak.optLong("position"), adBreak.optLong("duration")));
        }
        return adBreaks;
    }

    boolean getAdBreakStatus(MediaStatus status) {
        long position = status.getStreamPosition();
        for (AdBreakInfo adBreak : getAdBreaks(status)) {
            long start = adBreak.getPlaybackPositionInMs();
            if (position >= start && position < start + adBreak.getDurationInMs()) {
                return true;
            }
        }
        return false;
    }
}
