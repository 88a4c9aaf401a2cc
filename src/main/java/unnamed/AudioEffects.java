/*
 * Attaches Android audio effects to one audio session and pushes the stored equalizer settings
 * into them. applySettings creates the equalizer, bass boost, virtualizer and preset reverb the
 * first time the equalizer is enabled, and the loudness enhancer on KitKat and later. Later calls
 * reuse those instances. While the equalizer is disabled it only switches existing effects off.
 * release disables and frees every effect and nulls its field, so a later applySettings builds
 * fresh ones. The session id is fixed at construction, so a player on another session needs a new
 * instance.
 */
package unnamed;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;

class AudioEffects {
    private final EqualizerSettings settings;
    private final int audioSessionId;

    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb reverb;

    /**
     * Held as the base AudioEffect type; the LoudnessEnhancer instance is created and cast only
     * behind the KitKat check in applySettings.
     */
    private AudioEffect loudnessEnhancer;

    AudioEffects(EqualizerSettings settings, int audioSessionId) {
        this.settings = settings;
        this.audioSessionId = audioSessionId;
    }

    int getAudioSessionId() {
        return audioSessionId;
    }

    void applySettings() {
        try {
            if (settings.isEqualizerEnabled()) {
                if (equalizer == null) {
                    // The first argument is the effect priority. The instance is kept and reused
                    // on every later call for this session.
                    equalizer = new Equalizer(0, audioSessionId);
                }

                short[] bandLevels = settings.getBandLevels();
                // Band i takes bandLevels[i], so the array length decides how many bands are
                // written. An exception here lands in the outer catch and skips every effect
                // configured below.
                for (short band = 0; band < bandLevels.length; band++) {
                    equalizer.setBandLevel(band, bandLevels[band]);
                }

                int result = equalizer.setEnabled(true);
                if (DbLog.logEnabled) {
                    // Used only for logging: success needs both a SUCCESS status and control of
                    // the effect, since another holder of the session can own it.
                    if (result == AudioEffect.SUCCESS && equalizer.hasControl()) {
                        DbLog.info("Equalizer enabled successfully.");
                    } else {
                        DbLog.warn("Equalizer enable failed with status code: " + result + ".");
                    }
                }

                if (bassBoost == null) {
                    bassBoost = new BassBoost(0, audioSessionId);
                }
                // The value is narrowed to short. A strength of 0 disables bass boost and any
                // other value enables it; the virtualizer and reverb below follow the same rule.
                int bass = settings.getBassBoostStrength();
                bassBoost.setStrength((short) bass);
                bassBoost.setEnabled(bass != 0);

                if (virtualizer == null) {
                    virtualizer = new Virtualizer(0, audioSessionId);
                }
                int vir = settings.getVirtualizerStrength();
                virtualizer.setStrength((short) vir);
                virtualizer.setEnabled(vir != 0);

                if (reverb == null) {
                    reverb = new PresetReverb(0, audioSessionId);
                }
                int rev = settings.getReverbPreset();
                reverb.setPreset((short) rev);
                reverb.setEnabled(rev != 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Has its own try, so a loudness failure is logged without undoing the effects
                    // already set above.
                    try {
                        int gain = settings.getLoudnessGain();
                        // A zero gain never creates an enhancer; it only disables one that already
                        // exists.
                        if (gain != 0) {
                            if (loudnessEnhancer == null) {
                                loudnessEnhancer = new LoudnessEnhancer(audioSessionId);
                            }
                            ((LoudnessEnhancer) loudnessEnhancer).setTargetGain(gain);
                            loudnessEnhancer.setEnabled(true);
                        } else if (loudnessEnhancer != null) {
                            loudnessEnhancer.setEnabled(false);
                        }
                    } catch (Throwable t) {
                        DbLog.error(t);
                    }
                }
            } else {
                // Disabled settings only switch effects off. The instances stay allocated for
                // reuse until release.
                if (equalizer != null) {
                    equalizer.setEnabled(false);
                }


                if (bassBoost != null) {
                    bassBoost.setEnabled(false);
                }

                if (virtualizer != null) {
                    virtualizer.setEnabled(false);
                }

                if (loudnessEnhancer != null) {
                    loudnessEnhancer.setEnabled(false);
                }

                if (reverb != null) {
                    reverb.setEnabled(false);
                }
            }
        } catch (Throwable t) {
            DbLog.error("Error when applying EQ: ", t);
            DbLog.error(t);
        }
    }

    void release() {
        // The equalizer is released in its own try, so a failure there still lets the other
        // effects be freed.
        try {
            if (equalizer != null) {
                equalizer.setEnabled(false);
                equalizer.release();
                equalizer = null;
            }
        } catch (Throwable t) {
            DbLog.error("Error when releasing EQ: ", t);
            DbLog.error(t);
        }

        // The remaining four effects share one try: a failure in one skips release of those after
        // it.
        try {
            if (bassBoost != null) {
                bassBoost.setEnabled(false);
                bassBoost.release();
                bassBoost = null;
            }

            if (virtualizer != null) {
                virtualizer.setEnabled(false);
                virtualizer.release();
                virtualizer = null;
            }

            if (reverb != null) {
                reverb.setEnabled(false);
                reverb.release();
                reverb = null;
            }

            if (loudnessEnhancer != null) {
                loudnessEnhancer.setEnabled(false);
                loudnessEnhancer.release();
                loudnessEnhancer = null;
            }
        } catch (Throwable t) {
            DbLog.error("Error when releasing EQ: ", t);
            DbLog.error(t);
        }
    }
}
