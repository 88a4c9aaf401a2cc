/*
 * Declares the operations a playback controller offers to its callers: playing, resuming,
 * rewinding, stopping, seeking and skipping; replacing, extending or inserting into a queue given
 * as Song lists or as ids; choosing a Playlist and a queue position; toggling shuffle and cycling
 * repeat; and queries for queue contents, position, playback state, whether playback is active and
 * the last playback error. It also covers reloading settings, sending named commands with a
 * Bundle, and shutting down.
 */
package unnamed;

import android.os.Bundle;

import com.draravel.play.model.Playlist;
import com.draravel.play.model.Song;

import java.util.List;

public interface PlaybackControls {
    public abstract void play();

    public abstract void seekTo(int pos);

    public abstract void setQueuePosition(int pos, boolean forcePlay);

    public abstract void setPlaylist(Playlist p);

    public abstract void enqueue(Song song);

    public abstract void sendCommand(String command, Bundle args);

    public abstract void setQueue(List<Song> list);

    public abstract void playQueue(List<Song> list, int position, boolean forcePlay);

    public abstract void setQueueIds(long[] ids);

    public abstract long[] getQueueIds();

    public abstract void addToQueue(List<Song> list);

    public abstract void insertQueue(List<Song> list, int position, boolean forcePlay);

    public abstract boolean isShuffling();

    public abstract List<Song> getQueue();

    public abstract int getQueuePosition();

    public abstract Playlist getPlaylist();

    public abstract void skipToNext();

    public abstract void skipToPrevious();

    public abstract void stop();

    public abstract PlaybackState getPlaybackState();

    public abstract void cycleRepeat();

    public abstract long getCurrentPosition();

    public abstract void resume();

    public abstract void rewind();

    public abstract void toggleShuffle();

    public abstract boolean isPlayingNow();

    public abstract Throwable getPlaybackError();

    public abstract void reloadSettings();

    public abstract void shutdown();

    public abstract boolean isQueueEmpty();

    public abstract int getRepeatMode();
}
