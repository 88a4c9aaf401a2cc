package unnamed;

import com.draravel.play.model.Song;

/**
 * A player of songs, driven by the music service, which hears back through Callback.
 */
public interface Playback {
    void stop(boolean notify);

    void setState(PlaybackState state);

    void setPosition(int position);

    PlaybackState getState();

    boolean isPlaying();

    void setCurrentSongId(String newId);

    String getCurrentSongId();

    int getPosition();

    void play(Song song);

    void queueNext(Song next);

    void pause();

    void seekTo(int pos);

    void setListener(Callback listener);

    boolean canSeek();

    void onDetached();

    void updateAudioEffects();

    boolean isGaplessEnabled();

    interface Callback {
        /**
         * A song ended; gapless is true when the next song already plays.
         */
        void onCompletion(boolean gapless);

        void onPlaybackStatusChanged(PlaybackState state);

        void onError(String error);
    }
}
