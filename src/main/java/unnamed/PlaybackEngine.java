/*
 * Plays songs through MediaPlayer for a MusicService, combining audio focus, gapless handover,
 * crossfade and audio effects. play() requests focus, prepares the current player synchronously
 * and hands off to applyState, which starts, ducks or pauses according to focus;
 * onAudioFocusChange and onSeekComplete feed back into the same state. queueNext prepares a second
 * player asynchronously, either linked through setNextMediaPlayer for the handover in onCompletion
 * or kept apart for crossfadeRunnable. That runnable fades the old player out and the new one in
 * via volumeRampRunnable on a Handler bound to the constructing thread's looper. Every state
 * change passes through onStateChanged, which notifies the listener and reschedules or cancels the
 * fade.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.draravel.play.model.Song;
import com.draravel.play.music.MusicService;

import java.io.File;
import java.io.IOException;

public class PlaybackEngine implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, Playback {
    // Values held by audioFocusState
    private static final int NO_FOCUS_NO_DUCK = 0;
    private static final int NO_FOCUS_CAN_DUCK = 1;
    private static final int FOCUSED = 2;

    private final MusicService service;
    private final AudioManager audioManager;
    /**
     * Focus gain factor: 1.0 when focused and 0.2 while ducking. setPlayerVolume multiplies it by
     * the channel balance, and it is the level the crossfade ramps toward.
     */
    private float volume = 1.0f;
    /**
     * Set by play() and by regaining focus. applyState consumes it only while focus is held or
     * duckable, so a denied focus request keeps the start pending until a pause or stop.
     */
    private boolean startPending;
    private PlaybackState state = PlaybackState.STATE_NONE;

    /**
     * isPlaying() counts this as playing, so a transient focus-loss pause still reports playing
     * until focus returns, or until the user pauses or stops.
     */
    private boolean pausedByFocusLoss = false;
    /**
     * Starts without focus, so until a request is granted applyState neither starts nor resumes
     * playback.
     */
    private int audioFocusState = NO_FOCUS_NO_DUCK;

    private Playback.Callback listener;

    private AudioEffects audioEffects;
    private final EqualizerSettings equalizerSettings;

    // Last known playback position, also used while no player exists.
    private volatile int savedPosition;
    /**
     * Decimal string of Song.id. play() compares it to decide between resuming and reloading, and
     * the gapless or crossfade handover replaces it with nextSongId.
     */
    private volatile String currentSongId;

    private MediaPlayer currentPlayer;
    // MediaPlayer instance to play the next song for gapless playback
    private MediaPlayer nextPlayer;
    /**
     * Written only once the spare player has prepared successfully.
     */
    private volatile String nextSongId;
    /**
     * True only after nextPlayer has prepared and had its listeners attached. onCompletion and
     * crossfadeRunnable hand over only when it is set, and prepareNext clears it before each new
     * preparation.
     */
    private boolean gaplessReady;
    /**
     * Kept so scheduleCrossfade and rebuildPlayback can prepare the same song again in
     * gapless-link mode.
     */
    private Song nextSong;

    /**
     * Guards the receiver so registration and unregistration each happen once per pairing.
     */
    private volatile boolean receiverRegistered;
    private IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * BroadcastReceiver that receives ACTION_AUDIO_BECOMING_NOISY, e.g: Headphone disconnected.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The pause goes to the service as a "pause" command instead of calling pause() here.
            // It is sent only while isPlaying() is true, which includes a pending start and a
            // focus-loss pause.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (DbLog.logEnabled) {
                    DbLog.debug("Headphones disconnected.");
                }

                // Pause the playback
                if (isPlaying()) {
                    Intent i = new Intent(context, MusicService.class);
                    i.setAction("com.draravel.play.cmd");
                    i.putExtra("command", "pause");
                    service.startService(i);
                }
            }
        }
    };

    /**
     * Per-channel balance factors clamped to 0..1; every volume set multiplies them.
     */
    private float leftVolume;
    private float rightVolume;

    /**
     * crossfadeStep counts 100 ms ramp ticks and crossfadeSteps is the tick total,
     * crossfadeDuration / 100; a 5000 ms fade gives 50 ticks.
     */
    private int crossfadeStep = 0;
    private int crossfadeSteps = 0;
    private int crossfadeDuration = 0;

    /**
     * The outgoing player during a crossfade, still playing at falling volume, with its effects in
     * fadingEffects. Both are freed when it completes or the fade is cancelled.
     */
    private MediaPlayer fadingPlayer;
    private AudioEffects fadingEffects;

    private final Handler handler = new Handler();

    public PlaybackEngine(MusicService service) {
        this.service = service;

        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        equalizerSettings = new EqualizerSettings(service);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(service);
        // Balance is read once here; reloadVolume reads it again after a preference change.
        leftVolume = percentToVolume(preferences.getInt("leftBalance", 100));
        rightVolume = percentToVolume(preferences.getInt("rightBalance", 100));
    }

    public int getAudioSessionId() {
        if (currentPlayer != null) {
            return currentPlayer.getAudioSessionId();
        }

        // 0 is returned while no player exists.
        return 0;
    }

    @Override
    public void stop(boolean notify) {
        state = PlaybackState.STATE_STOPPED;
        // A stop also ends a pending start and a resume on focus gain.
        startPending = false;
        pausedByFocusLoss = false;

        // The listener hears STOPPED before anything is released.
        if (notify) {
            onStateChanged(state);
        }

        // Read before releaseAll frees the player. A playing player supplies its live position;
        // otherwise the last saved one is kept.
        savedPosition = getPosition();
        // Release all audio focus and media players we have
        abandonAudioFocus();

        unregisterNoisyReceiver();

        releaseAll();
    }

    @Override
    public void setState(PlaybackState state) {
        this.state = state;
    }

    @Override
    public void setPosition(int position) {
        this.savedPosition = position;
    }

    @Override
    public PlaybackState getState() {
        return state;
    }

    @Override
    public boolean isPlaying() {
        // Also true while a start waits for focus or a transient focus loss holds playback, not
        // only while the player is running.
        return startPending || pausedByFocusLoss || (currentPlayer != null && currentPlayer.isPlaying());
    }

    @Override
    public void setCurrentSongId(String newId) {
        currentSongId = newId;
    }

    @Override
    public String getCurrentSongId() {
        return currentSongId;
    }

    @Override
    public int getPosition() {
        // Outside active playback the saved value is returned, so pause, seek and onSeekComplete
        // must keep savedPosition current.
        return (currentPlayer != null && currentPlayer.isPlaying()) ? currentPlayer.getCurrentPosition() : savedPosition;
    }

    @Override
    public void play(Song song) {
        // Set before the focus request so applyState starts playback once focus is held.
        startPending = true;

        requestAudioFocus();

        registerNoisyReceiver();

        String songId = Long.toString(song.id);
        // Example: with song 42 paused and its player alive, play(song 42) only resumes through
        // applyState. Any other id resets the position to 0, drops a running fade and reloads.
        boolean songChanged = !TextUtils.equals(songId, currentSongId);
        if (songChanged) {
            savedPosition = 0;
            currentSongId = songId;
            cancelCrossfade();
        }

        if (state == PlaybackState.STATE_PAUSED && !songChanged && currentPlayer != null) {
            applyState();
        } else {
            // If creating or resetting the player throws, state stays STOPPED; a later failure
            // leaves it BUFFERING.
            state = PlaybackState.STATE_STOPPED;

            try {
                if (currentPlayer == null) {
                    currentPlayer = createPlayer();

                    if (DbLog.logEnabled) {
                        DbLog.info("Current media player audio session id after create: " + currentPlayer.getAudioSessionId());
                    }

                    // Effects are attached only when a player is created here; a reused player
                    // keeps the existing AudioEffects instance.
                    updateAudioEffects();
                } else {
                    currentPlayer.reset();
                }

                state = PlaybackState.STATE_BUFFERING;


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AudioAttributes.Builder builder = new AudioAttributes.Builder();
                    builder.setUsage(AudioAttributes.USAGE_MEDIA);
                    builder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                    currentPlayer.setAudioAttributes(builder.build());
                } else {
                    currentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }

                setDataSource(currentPlayer, song.path);

                // Synchronous prepare blocks the calling thread until the source is ready;
                // applyState then decides whether to start.
                currentPlayer.prepare();

                // If the fresh player sits at savedPosition (0 for a new song) it starts at once;
                // otherwise applyState seeks and onSeekComplete starts it.
                applyState();
            } catch (final Throwable e) {
                // Failure handling only diagnoses: a URI is resolved to a file path so the log can
                // say whether the file exists. The listener then gets the error, and no retry is
                // made.
                String local = song.path;
                try {
                    if (!TextUtils.isEmpty(local) && local.contains("://")) {
                        local = UriUtils.getFilePath(service, Uri.parse(local));
                    }
                } catch (Throwable t1) {
                    DbLog.error(new IllegalArgumentException("Error when converting path to uri: " + song.path, t1));
                }

                boolean exists = false;
                if (!TextUtils.isEmpty(local) && !local.contains("://")) {
                    exists = new File(local).exists();
                }

                if (exists) {
                    DbLog.error(new IllegalStateException("Error when playing song which exists, path: [" + song.path + "] local: [" + local + "] message: " + e.getMessage(), e));
                } else {
                    DbLog.error(new IllegalStateException("Error when playing song which not exists, path: [" + song.path + "] local: [" + local + "] message: " + e.getMessage(), e));
                }

                if (listener != null) {
                    listener.onError("Exception playing song: " + e.getMessage());
                }
            }
        }
    }

    private void setDataSource(MediaPlayer player, String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("Empty song path: " + path);
        } else if (path.startsWith("file://")) {
            player.setDataSource(path);
        } else if (path.contains("://")) {
            Uri uri = Uri.parse(path);
            try {
                player.setDataSource(service, uri);
            } catch (Throwable t) {
                String file = UriUtils.getFilePath(service, uri);
                if (file != null) {
                    player.setDataSource(file);
                } else {
                    // With no file path to fall back on, the original failure is rethrown.
                    throw t;
                }
            }
        } else {
            player.setDataSource(path);
        }
    }

    @Override
    public void queueNext(Song next) {
        prepareNext(next, true);
    }

    /**
     * checkCrossfade is true from queueNext and false from scheduleCrossfade and rebuildPlayback,
     * which force the gapless link when a fade can't be used. Without Jelly Bean or a current
     * player nothing is prepared.
     */
    private void prepareNext(final Song next, boolean checkCrossfade) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || currentPlayer == null) {
            return;
        }

        gaplessReady = false;
        nextSong = next;

        try {
            // Unlinked first, so the current player can't hand over to a spare that is about to be
            // reset or released.
            currentPlayer.setNextMediaPlayer(null);
        } catch (Throwable e) {
            DbLog.error(e);
        }

        // A null next song frees the spare player and leaves nothing prepared.
        if (next == null) {
            if (nextPlayer != null) {
                nextPlayer.release();
                nextPlayer = null;
            }

            return;
        }

        // A crossfade plays both players together, so the spare needs its own audio session; one
        // sharing the current session is discarded. In the gapless branch the spare must share the
        // current session so the session-bound AudioEffects keep applying after the handover.
        if (isCrossfadeEnabled() && checkCrossfade) {
            if (nextPlayer != null && nextPlayer.getAudioSessionId() == currentPlayer.getAudioSessionId()) {
                nextPlayer.release();
                nextPlayer = null;
            }

            if (nextPlayer == null) {
                nextPlayer = createPlayer();
            } else {
                nextPlayer.reset();
            }
        } else {
            if (nextPlayer != null && nextPlayer.getAudioSessionId() != currentPlayer.getAudioSessionId()) {
                nextPlayer.release();
                nextPlayer = null;
            }

            if (nextPlayer == null) {
                nextPlayer = createPlayer();
                nextPlayer.setAudioSessionId(currentPlayer.getAudioSessionId());
            } else {
                nextPlayer.reset();
            }
        }

        // Cleared while preparing so an error or completion from a half-ready spare doesn't reach
        // the engine; onPrepared attaches them again.
        nextPlayer.setOnErrorListener(null);
        nextPlayer.setOnCompletionListener(null);

        // The spare starts at the current volume; crossfadeRunnable overrides it when a fade
        // begins.
        setPlayerVolume(nextPlayer, volume);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes.Builder builder = new AudioAttributes.Builder();
                builder.setUsage(AudioAttributes.USAGE_MEDIA);
                builder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                nextPlayer.setAudioAttributes(builder.build());
            } else {
                nextPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            setDataSource(nextPlayer, next.path);

            nextPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Ignored if playback was released or the player already became current before
                    // preparation finished.
                    if (currentPlayer == null || currentPlayer == player) {
                        return;
                    }

                    try {
                        // Linked for automatic handover only outside crossfade mode; in that mode
                        // crossfadeRunnable starts the player itself.
                        if (!checkCrossfade || !isCrossfadeEnabled()) {
                            currentPlayer.setNextMediaPlayer(player);
                        }

                        player.setOnErrorListener(PlaybackEngine.this);
                        player.setOnCompletionListener(PlaybackEngine.this);
                        gaplessReady = true;
                        nextSongId = Long.toString(next.id);
                    } catch (Throwable e) {
                        DbLog.error(e);
                        gaplessReady = false;
                    }
                }
            });

            nextPlayer.prepareAsync();
        } catch (final Throwable e) {
            if (nextPlayer != null) {
                nextPlayer.release();
            }
            nextPlayer = null;
        }
    }

    @Override
    public void pause() {
        if (state == PlaybackState.STATE_PLAYING && currentPlayer != null) {
            // The position is captured only when the player was actually running.
            if (currentPlayer.isPlaying()) {
                currentPlayer.pause();
                savedPosition = currentPlayer.getCurrentPosition();
            }
        }

        // applyState pauses a playing song on a focus loss, to resume on gain. Any other pause,
        // such as the user's during a transient loss, ends a pending start and that resume.
        if (state != PlaybackState.STATE_PLAYING || audioFocusState != NO_FOCUS_NO_DUCK) {
            startPending = false;
            pausedByFocusLoss = false;
        }

        // PAUSED is reported even from buffering or stopped, and the noisy receiver is dropped so
        // unplugging headphones sends no second pause.
        state = PlaybackState.STATE_PAUSED;
        onStateChanged(state);

        unregisterNoisyReceiver();
    }

    @Override
    public void seekTo(int pos) {
        if (currentPlayer == null) {
            // no player yet, seek once playback starts
            this.savedPosition = pos;
        } else {
            // A seek ends any running fade and frees the outgoing player.
            cancelCrossfade();

            // Only a running player moves to BUFFERING, so onSeekComplete restarts it; a paused
            // seek stays paused.
            if (currentPlayer.isPlaying()) {
                state = PlaybackState.STATE_BUFFERING;
            }

            currentPlayer.seekTo(pos);
            onStateChanged(state);
        }
    }

    @Override
    public void setListener(Playback.Callback listener) {
        this.listener = listener;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public void onDetached() {

    }

    //
    //  Audio Focus related methods
    //

    private void requestAudioFocus() {
        // No request is made while already focused. A denied request leaves the state unchanged,
        // and a SecurityException is only logged.
        if (audioFocusState != FOCUSED) {
            try {
                int status = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    audioFocusState = FOCUSED;
                }
            } catch (SecurityException e) {
                DbLog.error(e);
            }
        }
    }

    private void abandonAudioFocus() {
        // Abandoned in every focus state, so a ducked or transiently lost request is let go too.
        int status = audioManager.abandonAudioFocus(this);
        // Only a granted abandon resets the state to no focus.
        if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocusState = NO_FOCUS_NO_DUCK;
        }
    }

    /**
     * Configures MediaPlayer according to audio focus settings. If we don't have focus, pause
     * MediaPlayer unless we can duck.
     */
    private void applyState() {
        if (audioFocusState == NO_FOCUS_NO_DUCK) {
            // If we don't have any audio focus, pause the playback
            if (state == PlaybackState.STATE_PLAYING) {
                pause();
            }
        } else {
            registerNoisyReceiver();

            // Ducking plays on at a fifth of full level; regaining focus restores 1.0.
            if (audioFocusState == NO_FOCUS_CAN_DUCK) {
                if (currentPlayer != null) {
                    volume = 0.2f;
                    setPlayerVolume(currentPlayer, volume);
                }
            } else if (currentPlayer != null) {
                volume = 1.0f;
                setPlayerVolume(currentPlayer, volume);
            }

            // The pending start is consumed only here, while focus is held or duckable.
            if (startPending) {
                if (currentPlayer != null && !currentPlayer.isPlaying()) {
                    if (DbLog.logEnabled) {
                        DbLog.debug("configMediaPlayerState startMediaPlayer. seeking to "
                                + savedPosition);
                    }

                    // Example: a fresh player at 0 resuming a saved 30000 ms seeks first and
                    // starts in onSeekComplete; a paused player still at 30000 starts at once.
                    if (savedPosition == currentPlayer.getCurrentPosition()) {
                        currentPlayer.start();
                        applyPlaybackSpeed(currentPlayer);
                        state = PlaybackState.STATE_PLAYING;
                    } else {
                        currentPlayer.seekTo(savedPosition);
                        state = PlaybackState.STATE_BUFFERING;
                    }

                }

                // Cleared even when the player was missing or already running.
                startPending = false;
            }
        }

        onStateChanged(state);
    }

    /**
     * Applies the "speed" preference on Marshmallow and later, and only while the player runs, so
     * callers invoke it after start(). On failure it resets the stored speed to 1.0 and returns
     * the error for refreshPlayback to report.
     */
    private Throwable applyPlaybackSpeed(MediaPlayer player) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(service);
        float speed = sharedPreferences.getFloat("speed", 1.0f);

        if (player != null) {
            try {
                if (player.isPlaying()) {
                    PlaybackParams params = player.getPlaybackParams();
                    // An exact float comparison skips setPlaybackParams when the speed is
                    // unchanged.
                    if (params.getSpeed() != speed) {
                        player.setPlaybackParams(params.setSpeed(speed));
                    }
                }
            } catch (Throwable t) {
                DbLog.error(t);
                PreferenceManager.getDefaultSharedPreferences(service).edit().putFloat("speed", 1.0f).apply();
                return t;
            }
        }

        return null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // We have gained focus:
                audioFocusState = FOCUSED;

                // Only playback paused by a transient loss is resumed on regaining focus.
                if (pausedByFocusLoss) {
                    startPending = true;
                    pausedByFocusLoss = false;
                }

                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // We have lost focus. If we can duck (low playback volume), we can keep playing.
                // Otherwise, we need to pause the playback.
                boolean canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
                audioFocusState = canDuck ? NO_FOCUS_CAN_DUCK : NO_FOCUS_NO_DUCK;

                // If we are playing, the player is reconfigured by applyState
                // with audioFocusState properly set.
                if (state == PlaybackState.STATE_PLAYING && focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    // If we lost audio focus for a while and can't duck, we save the information
                    // that we were playing, so that we can resume playback once we get the focus
                    // back. A lasting loss leaves the song paused until the user plays it.
                    pausedByFocusLoss = true;
                }

                break;

            default:
                DbLog.warn("onAudioFocusChange: Ignoring unsupported focusChange: " + focusChange);
                break;
        }

        // Runs for every change, including ignored ones, so the player always reflects
        // audioFocusState.
        applyState();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        savedPosition = mp.getCurrentPosition();

        // Completes the BUFFERING set by seekTo or applyState by starting the player.
        if (state == PlaybackState.STATE_BUFFERING && currentPlayer != null) {
            currentPlayer.start();
            applyPlaybackSpeed(currentPlayer);
            state = PlaybackState.STATE_PLAYING;
        }

        onStateChanged(state);
        // Reapplied after every seek, which restores full level if a seek cut a fade's volume ramp
        // short.
        setPlayerVolume(currentPlayer, volume);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Fires for the current player and for a prepared spare once onPrepared attaches the
        // engine. With the gapless link the platform has already started the spare, so this only
        // swaps fields and frees the finished player.
        boolean gapless = false;

        if (gaplessReady && nextPlayer != null) {
            if (currentPlayer != null) {
                currentPlayer.release();
            }

            currentPlayer = nextPlayer;
            applyPlaybackSpeed(currentPlayer);
            setPlayerVolume(currentPlayer, volume);
            currentSongId = nextSongId;

            nextPlayer = null;
            gapless = true;
        }

        if (listener != null) {
            // The argument tells whether a prepared player took over; false means none did.
            listener.onCompletion(gapless);

            if (DbLog.logEnabled) {
                DbLog.info("Playback completed, gapless: " + gapless);
            }
        }

        // After a handover, fade timing is armed again for the new current player.
        if (isGaplessEnabled() && isCrossfadeEnabled()) {
            handler.removeCallbacks(crossfadeRunnable);
            scheduleCrossfade();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError("MediaPlayer error " + what + " (" + extra + ")");
        }

        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }

    private MediaPlayer createPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The partial wake lock keeps the CPU running while the player plays with the screen off.
        mediaPlayer.setWakeMode(service.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);

        return mediaPlayer;
    }

    // release all resources
    private void releaseAll() {
        // The fade is cancelled first so a separate outgoing player is stopped before the current
        // one is released.
        cancelCrossfade();

        if (currentPlayer != null) {
            currentPlayer.reset();
            currentPlayer.release();
            currentPlayer = null;
        }

        if (nextPlayer != null) {
            nextPlayer.reset();
            nextPlayer.release();
            nextPlayer = null;
        }

        if (audioEffects != null) {
            audioEffects.release();
            audioEffects = null;
        }
    }

    // register noisyReceiver
    private void registerNoisyReceiver() {
        if (!receiverRegistered) {
            try {
                // An IllegalArgumentException is swallowed and the flag is still set, so a single
                // unregister follows later.
                service.registerReceiver(noisyReceiver, noisyFilter);
            } catch (IllegalArgumentException e) {
            }
            receiverRegistered = true;
        }
    }

    // unregister noisyReceiver
    private void unregisterNoisyReceiver() {
        if (receiverRegistered) {
            try {
                service.unregisterReceiver(noisyReceiver);
            } catch (IllegalArgumentException e) {
            }
            receiverRegistered = false;
        }
    }

    @Override
    public void updateAudioEffects() {
        if (currentPlayer != null) {
            int currentSessionId = currentPlayer.getAudioSessionId();
            if (audioEffects == null) {
                audioEffects = new AudioEffects(equalizerSettings, currentSessionId);
            } else if (audioEffects.getAudioSessionId() != currentSessionId) {
                audioEffects.release();
                audioEffects = new AudioEffects(equalizerSettings, currentSessionId);
            }

            audioEffects.applySettings();
        }
    }

    @Override
    public boolean isGaplessEnabled() {
        // Needs Jelly Bean for setNextMediaPlayer; the preference defaults to on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && PreferenceManager.getDefaultSharedPreferences(service).getBoolean("gaplessPlayback", true);
    }

    public Throwable refreshPlayback() {
        // Speed is applied before the rebuild because a speed other than 1.0 turns crossfade off
        // in isCrossfadeEnabled.
        Throwable t = applyPlaybackSpeed(currentPlayer);
        rebuildPlayback();

        return t;
    }

    /**
     * Every state change drops pending fade and ramp callbacks. PLAYING reschedules the fade,
     * PAUSED and STOPPED end any fade in progress, and BUFFERING does neither. The listener hears
     * first, so the next song it queues is the one the fade or the gapless link takes.
     */
    private void onStateChanged(PlaybackState state) {
        handler.removeCallbacks(crossfadeRunnable);
        handler.removeCallbacks(volumeRampRunnable);

        if (listener != null) {
            listener.onPlaybackStatusChanged(state);
        }

        if (state == PlaybackState.STATE_PLAYING) {
            if (isGaplessEnabled() && isCrossfadeEnabled()) {
                scheduleCrossfade();
            }
        } else if (state == PlaybackState.STATE_PAUSED || state == PlaybackState.STATE_STOPPED) {
            cancelCrossfade();
        }
    }

    /**
     * The outgoing player is stopped and freed only while it still plays and isn't the current
     * one. Its effects are freed only if they are no longer the active ones.
     */
    private void cancelCrossfade() {
        try {
            if (fadingPlayer != null && fadingPlayer != currentPlayer && fadingPlayer.isPlaying()) {
                fadingPlayer.stop();
                fadingPlayer.release();
                fadingPlayer = null;
            }

            if (fadingEffects != null && fadingEffects != this.audioEffects) {
                fadingEffects.release();
                fadingEffects = null;
            }
        } catch (Throwable t) {
            DbLog.error(t);
        }
    }

    /**
     * Example: a 200000 ms song at 60000 ms with a 5000 ms fade posts crossfadeRunnable after
     * 135000 ms. Songs no longer than twice the fade time (10000 ms here), or a position already
     * inside the last 5000 ms, fall back to the gapless link at full volume.
     */
    private void scheduleCrossfade() {
        try {
            if (currentPlayer != null && currentPlayer.isPlaying()) {
                boolean done = false;

                int duration = currentPlayer.getDuration();
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(service);
                crossfadeDuration = sharedPrefs.getInt("crossFadeTime", 5000);

                // If we can support cross fade
                if (duration > crossfadeDuration * 2) {
                    int startFade = duration - currentPlayer.getCurrentPosition() - crossfadeDuration;
                    if (startFade > 0) {
                        handler.postDelayed(crossfadeRunnable, startFade);
                        done = true;
                    }
                }

                if (!done) {
                    setPlayerVolume(currentPlayer, volume);
                    currentPlayer.setOnCompletionListener(this);
                    prepareNext(nextSong, false);
                }
            }
        } catch (Throwable t) {
            DbLog.error(t);
        }
    }

    /**
     * Runs only with a prepared spare and a running current player. Example: volume 1.0 and a 5000
     * ms fade give volumeStep 0.02 and 50 steps, so the first tick sets the old player to 0.98 and
     * the new one to 0.02.
     */
    private final Runnable crossfadeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Cross fading is possible
                if (currentPlayer != null && nextPlayer != null && gaplessReady && currentPlayer.isPlaying()) {
                    // 0.1 second volume ramp
                    crossfadeStep = 1;
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(service);
                    crossfadeDuration = sharedPrefs.getInt("crossFadeTime", 5000);
                    crossfadeSteps = crossfadeDuration / 100;
                    float volumeStep = volume * 100 / crossfadeDuration;
                    float currVol = volume - crossfadeStep * volumeStep;
                    fadingPlayer = currentPlayer;
                    fadingEffects = audioEffects;
                    setPlayerVolume(fadingPlayer, currVol);
                    // Replaces the engine's listener so the end of the faded song isn't treated as
                    // a song completion. Instead the old player and its effects are freed and fade
                    // timing is armed for the new current player.
                    fadingPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            try {
                                if (fadingPlayer != null && fadingPlayer != currentPlayer) {
                                    fadingPlayer.release();
                                }

                                if (fadingEffects != null && fadingEffects != audioEffects) {
                                    fadingEffects.release();
                                }
                            } catch (Throwable t) {
                                DbLog.error(t);
                            }

                            fadingPlayer = null;
                            fadingEffects = null;

                            handler.removeCallbacks(crossfadeRunnable);
                            scheduleCrossfade();
                        }
                    });

                    currentPlayer = nextPlayer;
                    currVol = volumeStep * crossfadeStep;
                    setPlayerVolume(currentPlayer, currVol);
                    // The spare was prepared but not started in crossfade mode. It starts here, on
                    // its own session, with freshly built effects.
                    if (!currentPlayer.isPlaying()) {
                        currentPlayer.start();
                        applyPlaybackSpeed(currentPlayer);
                        audioEffects = new AudioEffects(equalizerSettings, currentPlayer.getAudioSessionId());
                        audioEffects.applySettings();
                    }
                    currentSongId = nextSongId;

                    nextPlayer = null;

                    if (listener != null) {
                        // The listener hears a gapless handover, just as after onCompletion with a
                        // linked player.
                        listener.onCompletion(true);
                    }

                    crossfadeStep++;
                    handler.postDelayed(volumeRampRunnable, 100);
                }
            } catch (Throwable t) {
                DbLog.error(t);
            }
        }
    };

    private final Runnable volumeRampRunnable = new Runnable() {

        @Override
        public void run() {
            // Each tick sets the old player to volume - step * volumeStep and the new one to step
            // * volumeStep. At step 25 of 50 with volume 1.0 both sit at 0.5; the last tick
            // reaches 0 and 1.0.
            float volumeStep = volume * 100 / crossfadeDuration;
            // Volume ramp for fading track
            if (fadingPlayer != null && fadingPlayer.isPlaying()) {
                float currVol = volume - crossfadeStep * volumeStep;
                setPlayerVolume(fadingPlayer, currVol);
            }
            // Volume ramp for next song
            if (fadingPlayer != currentPlayer && currentPlayer != null) {
                float currVol = volumeStep * crossfadeStep;
                setPlayerVolume(currentPlayer, currVol);
            }
            // If we haven't hit 1.0 then keep ramping
            if (crossfadeStep < crossfadeSteps) {
                crossfadeStep++;
                handler.postDelayed(volumeRampRunnable, 100);
            }
        }
    };

    /**
     * Crossfade is off by default, and on Marshmallow and later it is forced off whenever the
     * stored speed isn't 1.0.
     */
    private boolean isCrossfadeEnabled() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(service);
        boolean enabled = sharedPrefs.getBoolean("crossFade", false);

        boolean speedChanged = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speedChanged = 1.0f != sharedPrefs.getFloat("speed", 1.0f);
        }

        return enabled && !speedChanged;
    }

    /**
     * Drops pending callbacks and any running fade, then picks a mode. Crossfade schedules a new
     * fade; gapless alone restores volume and relinks the next song; with neither, gaplessReady is
     * cleared so onCompletion won't hand over.
     */
    public void rebuildPlayback() {
        boolean gapless = isGaplessEnabled();
        handler.removeCallbacks(crossfadeRunnable);
        handler.removeCallbacks(volumeRampRunnable);
        cancelCrossfade();

        if (gapless && isCrossfadeEnabled()) {
            scheduleCrossfade();
        } else if (currentPlayer != null) {
            setPlayerVolume(currentPlayer, volume);
            currentPlayer.setOnCompletionListener(this);

            if (gapless) {
                prepareNext(nextSong, false);
            } else {
                gaplessReady = false;
            }
        }
    }

    public void reloadVolume() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(service);
        leftVolume = percentToVolume(preferences.getInt("leftBalance", 100));
        rightVolume = percentToVolume(preferences.getInt("rightBalance", 100));

        // Skipped during a fade so the ramp's levels aren't overwritten; the next ramp tick
        // already uses the new balance.
        if (fadingPlayer == null && currentPlayer != null) {
            setPlayerVolume(currentPlayer, volume);
            setPlayerVolume(nextPlayer, volume);
        }
    }

    private void setPlayerVolume(MediaPlayer player, float volume) {
        if (player != null) {
            player.setVolume(leftVolume * volume, rightVolume * volume);
            if (DbLog.logEnabled) {
                DbLog.info("Set volume on media player " + player + " playing: " + player.isPlaying() + " left: " + leftVolume * volume + " right: " + rightVolume * volume);
            }
        }
    }

    /**
     * Clamps the percentage to 0..1: 75 gives 0.75, 150 gives 1.0 and -10 gives 0.
     */
    private static float percentToVolume(int percent) {
        float v = percent / 100.0f;
        if (v < 0) {
            return 0f;
        } else if (v > 1) {
            return 1f;
        } else {
            return v;
        }
    }
}
