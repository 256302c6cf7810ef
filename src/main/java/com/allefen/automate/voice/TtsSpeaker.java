/*
 * Wraps an Android TextToSpeech engine that starts asynchronously, speaks text at a preference-set
 * volume and reports progress to optional per-utterance callbacks and one Callback listener.
 * speakWithCallbacks skips texts containing an ignored phrase, applies text replacements and
 * stores the callbacks under the resulting text, which also serves as the utterance id. It then
 * calls playText, or stores the text as pendingText until onInit reports success. The progress
 * listener runs each stored callback once, one second later on the main thread. It can also pause
 * music while speech plays and resume it afterwards. speakWithFocus uses these callbacks to take
 * audio focus at speech start and release it at the end.
 */
package com.allefen.automate.voice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.music.MusicUtils;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.settings.SharedPrefs;

import de.mrapp.android.preference.ListPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import timber.log.Timber;

public class TtsSpeaker implements TextToSpeech.OnInitListener {
    /**
     * Applied in insertion order by applyReplacements, so later pairs see text already changed by
     * earlier ones.
     */
    private final LinkedHashMap<String, String> replacements = new LinkedHashMap<>();
    private final ArrayList<String> ignoredPhrases = new ArrayList<>();
    private AudioManager audioManager;
    /**
     * Set only by a successful onInit; until then spoken text is parked in pendingText instead of
     * played.
     */
    private boolean ready = false;
    private boolean muted = false;
    private TextToSpeech tts;
    /**
     * Holds a single text, so when several texts arrive before init, only the last one is kept.
     */
    private String pendingText = null;
    /**
     * QUEUE_FLUSH drops whatever the engine still has queued when new text is spoken; setQueueMode
     * can switch to queuing.
     */
    private int queueMode = TextToSpeech.QUEUE_FLUSH;
    private Callback callback;
    /**
     * These three maps are keyed by utterance id, which is the text after replacements, and are
     * read and changed under this object's lock.
     */
    private HashMap<String, Runnable> startCallbacks = new HashMap<>();
    private HashMap<String, Runnable> doneCallbacks = new HashMap<>();
    private HashMap<String, Runnable> errorCallbacks = new HashMap<>();
    /**
     * One instance serves as both the done and error callback for speakWithFocus, so focus is
     * released whichever way speech ends.
     */
    private Runnable abandonFocusAction = new FocusReleaser(this);
    private Runnable requestFocusAction = this::requestAudioFocus;

    public TtsSpeaker(Context context, AudioManager audioManager) {
        try {
            this.audioManager = audioManager;
            // The engine initialises asynchronously and reports the result through onInit on this
            // object.
            tts = new TextToSpeech(context, TtsSpeaker.this);

            // The language is set once here and again in onInit, once the engine reports it is
            // ready.
            setLanguage(SharedPrefs.getString("pref_tts_language", Locale.getDefault().getLanguage()));

            UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
                // Remembers whether this listener paused the music, so it resumes only music it
                // stopped itself.
                private boolean musicPausedByUs = false;

                @Override
                public void onStart(String utteranceId) {
                    runCallback(utteranceId, startCallbacks);

                    if (callback != null)
                        callback.onStarted();

                    // Pauses only when the preference is on and music is actually playing at
                    // utterance start.
                    if (SharedPrefs.getBoolean("pref_pause_music_when_audio_active", false) && audioManager.isMusicActive()) {
                        musicPausedByUs = true;
                        MusicUtils.sendMediaCommand(MusicPlayer.MediaCommand2.PAUSE);
                    }
                }

                @Override
                public void onDone(String utteranceId) {
                    synchronized (TtsSpeaker.this) {
                        // Once the done callback has been scheduled, the matching error callback
                        // is dropped so it can never fire for the same utterance; onError does the
                        // reverse.
                        if (runCallback(utteranceId, doneCallbacks) && errorCallbacks.containsKey(utteranceId)) {
                            errorCallbacks.remove(utteranceId);
                        }
                    }

                    if (callback != null) {
                        // The done broadcast carries the utterance id and is sent only when a
                        // Callback listener is set.
                        Intent done = new Intent("com.allefen.automate.SPEAKERBOX_DONE");
                        done.putExtra("EXTRA_UTTERANCE_ID", utteranceId);
                        AppUtils.sendLocalBroadcast(done);

                        callback.onFinished();
                    }

                    resumeMusicIfPaused();
                }

                @Override
                public void onError(String utteranceId) {
                    synchronized (TtsSpeaker.this) {
                        if (runCallback(utteranceId, errorCallbacks) && doneCallbacks.containsKey(utteranceId)) {
                            doneCallbacks.remove(utteranceId);
                        }
                    }

                    if (callback != null)
                        callback.onFailed();

                    resumeMusicIfPaused();
                }

                private void resumeMusicIfPaused() {
                    // Resumes only when music is still silent, so nothing is sent if playback
                    // already restarted on its own.
                    if (musicPausedByUs && !audioManager.isMusicActive()) {
                        MusicUtils.sendMediaCommand(MusicPlayer.MediaCommand2.PLAY);
                    }

                    // Reset after every done or error, so a later utterance never resumes music
                    // that an earlier one paused.
                    musicPausedByUs = false;
                }
            };

            tts.setOnUtteranceProgressListener(utteranceProgressListener);
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in Speakerbox()");
        }
    }

    /**
     * Compares the language names as shown in the default locale, so "German" and "english" sort
     * by name regardless of case; LocaleComparator relies on this.
     */
    static final int compareLocales(Locale lhs, Locale rhs) {
        return lhs.getDisplayLanguage().compareToIgnoreCase(rhs.getDisplayLanguage());
    }

    @SuppressWarnings("deprecation")
    private void playText(final String text, final String utteranceId) {
        // When muted, it returns before the broadcast, so the text is neither announced nor
        // spoken.
        if (muted)
            return;

        Timber.d("Playing: \"%s\"", text);

        Intent intent = new Intent("com.allefen.automate.SPEAK_NOW");
        intent.putExtra("EXTRA_SPOKEN_TEXT", text);
        AppUtils.sendLocalBroadcast(intent);

        // During a call with the silence preference on, the text is shown as a toast and the
        // engine is not used.
        if (PhoneUtils.isInCall(audioManager) && SharedPrefs.getBoolean("pref_silence_audio_during_calls", false)) {
            AppUtils.showToast(text);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Bundle params = new Bundle();
            // getVolume yields a string for the legacy map API, so it is parsed back here; "0.7"
            // becomes 0.7f.
            params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Float.parseFloat(getVolume()));
            tts.speak(text, queueMode, params, utteranceId);
        } else {
            final HashMap<String, String> params = new HashMap<>();
            // The pre-Lollipop API reads the utterance id from the params map; without it the
            // progress listener would receive no id to look up callbacks.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
            params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, getVolume());
            tts.speak(text, queueMode, params);
        }
    }

    /**
     * Schedules the callback registered for this id and removes it, so each registration runs at
     * most once; returns whether one was found.
     */
    private synchronized boolean runCallback(String utteranceId, HashMap<String, Runnable> callbacks) {
        if (callbacks.containsKey(utteranceId)) {
            // Run the callback on the main thread after a one second delay
            Runnable action = callbacks.get(utteranceId);
            // Each callback runs on the main thread 1000 ms after the event, so even focus
            // requests made at speech start arrive one second late.
            new Handler(Looper.getMainLooper()).postDelayed(action, 1000);
            callbacks.remove(utteranceId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * String.replace swaps every occurrence, and the contains check only skips work when the
     * pattern is absent.
     */
    private String applyReplacements(String text) {
        for (String match : replacements.keySet()) {
            if (text.contains(match))
                text = text.replace(match, replacements.get(match));
        }

        return text;
    }

    private String getVolume() {
        try {
            // Defaults to 0.7 when the preference is unset, and any exception while reading it
            // also yields "0.7".
            return String.valueOf(SharedPrefs.getFloat("pref_voice_volume", 0.7f));
        } catch (Exception e) {
            return "0.7";
        }
    }

    /**
     * Plain substring test: a text is rejected if any ignored phrase occurs anywhere inside it.
     */
    private boolean isSpeakable(String needle) {
        for (String exclude : ignoredPhrases) {
            if (needle.contains(exclude))
                return false;
        }

        return true;
    }

    public TextToSpeech getTextToSpeech() {
        return tts;
    }

    /**
     * Splits a hyphenated tag: "en" gives language en, "en-US" adds country US, and a third part
     * becomes the variant; parts after the third are ignored.
     */
    public Locale parseLocale(String stringVal) {
        Locale locale;

        String[] inputParts = stringVal.split("-");
        if (inputParts.length > 2)
            locale = new Locale(inputParts[0], inputParts[1], inputParts[2]);
        else if (inputParts.length > 1)
            locale = new Locale(inputParts[0], inputParts[1]);
        else
            locale = new Locale(inputParts[0]);

        return locale;
    }

    public void setQueueMode(int queueMode) {
        this.queueMode = queueMode;
    }

    public void initLanguagePreference(ListPreference languagePref) {
        try {
            Locale[] langs = Locale.getAvailableLocales();
            // Sorting by display language puts locales of one language next to each other before
            // de-duplication by language code.
            Arrays.sort(langs, LocaleComparator.INSTANCE);

            ArrayList<String> entryValues = new ArrayList<>();
            ArrayList<String> entries = new ArrayList<>();

            for (Locale lang : langs) {
                // Keeps only languages the engine reports as at least LANG_AVAILABLE, and only the
                // first locale seen for each language code, which supplies the display name.
                if ((tts.isLanguageAvailable(lang) >= TextToSpeech.LANG_AVAILABLE)
                        && !entryValues.contains(lang.getLanguage())) {
                    entryValues.add(lang.getLanguage());
                    entries.add(lang.getDisplayLanguage());
                }
            }

            // Ensure at least one is available
            if (entryValues.size() == 0) {
                entryValues.add("en");
                entries.add("English");
            }

            // Entries are the display names and entry values are the matching language codes, at
            // the same index in both arrays.
            languagePref.setEntries(entries.toArray(new CharSequence[entries.size()]));
            languagePref.setEntryValues(entryValues.toArray(new CharSequence[entryValues.size()]));

            // The default is the first entry in sorted order, or "en" when the fallback was used.
            languagePref.setDefaultValue(entryValues.get(0));
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in Speakerbox.initTTSLanguageDialog()");
        }
    }

    /**
     * Speaks the text without changing audio focus.
     *
     * @param text - Text to speak
     * @param callback Method to be run after speech has finished.
     */
    public void speak(String text, Runnable callback) {
        speakWithCallbacks(text, null, callback, null);
    }

    public void speakWithCallbacks(String text, Runnable startCallback, Runnable doneCallback, Runnable errorCallback) {
        // Ignored text returns here before any callback is stored, so those callbacks never run.
        if (!isSpeakable(text))
            return;

        String utteranceString = applyReplacements(text);

        if (ready) {
            // this assumes the utterance will not repeat itself.
            // if the assumption is wrong, the callback will only apply to the last utterance
            synchronized (this) {
                if (startCallback != null)
                    startCallbacks.put(utteranceString, startCallback);
                if (doneCallback != null)
                    doneCallbacks.put(utteranceString, doneCallback);
                if (errorCallback != null)
                    errorCallbacks.put(utteranceString, errorCallback);
            }

            playText(utteranceString, utteranceString);
        } else {
            // If onInit() hasn't happened yet, queue it up and fire when actually done
            pendingText = utteranceString;
        }
    }

    public void requestAudioFocus() {
        // Only the "mute" mode on KitKat or later asks for exclusive transient focus; the default
        // "duck" and every other value ask for focus that lets other audio play quieter.
        String bgmode = SharedPrefs.getString("pref_background_audio_mode", "duck");
        if (bgmode.equals("mute") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
        else
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    /**
     * Speaks the text, requesting audio focus when speech starts and abandoning it
     * when speech is done or fails.
     *
     * @param text - Text to speak
     */
    public void speakWithFocus(String text) {
        // Focus is requested on utterance start and released on done or error, each one second
        // after the event because of runCallback's delay.
        speakWithCallbacks(text, requestFocusAction, abandonFocusAction, abandonFocusAction);
    }

    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(null);
    }

    public void setLanguage(String language) {
        Locale locale = parseLocale(language);
        // Non-negative results mean the language is available at some level; negative codes leave
        // the engine's current language unchanged.
        if (tts.isLanguageAvailable(locale) >= 0) {
            tts.setLanguage(locale);
        }
    }

    /**
     * Stops current speech before releasing the engine and then clears the app-wide ready flag.
     */
    public void shutdown() {
        tts.stop();
        tts.shutdown();
        AutoMateApplication.setTtsReady(false);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Pending text plays under the id "-1" instead of its own text, and no callbacks are
            // stored for it, so only the Callback listener hears its progress.
            String utteranceId = "-1";
            ready = true;
            setLanguage(SharedPrefs.getString("pref_tts_language", Locale.getDefault().getLanguage()));
            AutoMateApplication.setTtsReady(true);
            if (pendingText != null)
                playText(pendingText, utteranceId);
        } else {
            Timber.e("Initialization failed.");
        }
    }

    /**
     * Listener notified on every utterance start, finish and error, including pending texts that
     * have no per-utterance callbacks.
     */
    public interface Callback {
        void onStarted();
        void onFinished();
        void onFailed();
    }
}
