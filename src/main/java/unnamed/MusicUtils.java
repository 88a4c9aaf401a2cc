/*
 * Tells whether a playback state is the playing state.
 */
package unnamed;

public class MusicUtils {

    public static boolean isPlaying(PlaybackState state) {
        return state == PlaybackState.STATE_PLAYING;
    }
}
