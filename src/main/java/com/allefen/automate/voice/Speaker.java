/*
 * Wraps the Android TextToSpeech engine in a lazily created singleton that speaks prompts and can
 * start voice listening once an utterance finishes. Calls to speak or speakThenListen go straight
 * to the engine when canSpeak() holds; otherwise they are stored as Speech entries that onInit
 * replays after the engine reports success. The progress listener set up in onInit pauses music
 * when speech starts. When speech finishes it starts any pending voice input, leaves the Voice
 * screen and may resume music. The static fields ready, allowed, voiceInputType, extraPrompt and
 * wasMusicPlaying are shared between these callbacks and the public methods.
 */
package com.allefen.automate.voice;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.messaging.AutomatedReplier;
import com.allefen.automate.music.MusicFragment;
import com.allefen.automate.music.MusicUtils;
import com.allefen.automate.notifications.MessageDetails;
import com.allefen.automate.notifications.NotificationConstants;
import com.allefen.automate.settings.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Speaker implements TextToSpeech.OnInitListener {
    private static final String LOGTAG = "Speaker";

    /**
     * Used for strings and toasts. onDone casts it to Activity to start voice input, so the
     * instance needs an Activity context.
     */
    private Context context;
    /**
     * Only instance. After the first call, getInstance ignores the context it is given.
     */
    private static Speaker speaker = null;
    private TextToSpeech tts;
    private Handler handler;

    /**
     * Set true only in onInit after a successful engine start; it is one of the conditions in
     * canSpeak.
     */
    private static boolean ready = false;
    private static boolean allowed;

    public static final int SPEAKER_SHORT_DURATION = 1200;
    public static final int SPEAKER_LONG_DURATION = 5000;

    // Voice input type to listen for once the current speech is done; -1 for none.
    private static int voiceInputType = -1;

    /**
     * Text handed to the Voice screen in onStart. speak sets it to the text being spoken, and
     * onDone sets it to the say_command string after leaving that screen.
     */
    private static String extraPrompt;
    /**
     * Prompts requested while canSpeak() was false, in request order; onInit drains them.
     */
    private List<Speech> speechQueue;

    /**
     * Music state captured before speaking, so onDone and onError know whether to send play again.
     */
    public static boolean wasMusicPlaying;

    /**
     * Not synchronized, so only one thread should make the first call.
     */
    public static Speaker getInstance(Context context) {
        if (speaker == null) {
            speaker = new Speaker(context);
        }
        return speaker;
    }

    private Speaker(Context context) {
        if (tts == null) {
            // Engine startup is asynchronous and reports back through onInit. Until then, ready
            // stays false and requests are queued.
            tts = new TextToSpeech(context, this);
        }

        this.context = context;
        speechQueue = new ArrayList<>();
        handler = new Handler();
    }

    public boolean isAllowed() {
        return allowed;
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    public void allow(boolean yes_or_no) {
        allowed = yes_or_no;
    }

    @Override
    public void onInit(int status) {
        // Verify that TextToSpeech initialized okay.
        if (status == TextToSpeech.SUCCESS) {
            Log.i(LOGTAG, "Speaker successfully initialized");
            try {
                // setLanguage returns negative codes (missing data, not supported) below
                // LANG_AVAILABLE, and those fall back to English.
                if (tts.setLanguage(Locale.getDefault()) < TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(Locale.ENGLISH);
                }
            } catch (Exception e) {
                Log.e(LOGTAG, "" + e.getLocalizedMessage());
                tts.setLanguage(Locale.ENGLISH);
            }
            ready = true;

            // Look for any pending voice prompts that were queued up.
            synchronized (speechQueue) {
                // Works on a copy and empties the shared list first. An entry that still cannot be
                // spoken is re-added by addSpeechToQueue to the emptied list, not to the list
                // being iterated.
                List<Speech> pending = new ArrayList<>(speechQueue);
                speechQueue.clear();
                Iterator<Speech> iter = pending.iterator();
                while (iter.hasNext()) {
                    Speech speech = iter.next();

                    // Speak out pending prompt from the queue.
                    if (speech.inputType > 0) {
                        speakThenListen(speech.text, speech.inputType);
                    } else {
                        speak(speech.text);
                    }
                    // Removes from the local copy only. The shared queue was already cleared.
                    iter.remove();
                }
            }

            // Add a listener for logging and music pause functionality
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onDone(String utteranceId) {
                    Log.i(LOGTAG, "Done speaking. voiceInputType:" + voiceInputType);

                    // Copy voiceInputType (for use later) and reset it
                    int previousInputType = voiceInputType;

                    // Listen for voice commands
                    if (voiceInputType != -1) {

                        // VI_COMMAND uses the three-argument listenForVoice; every other type
                        // passes an extra true.
                        if (voiceInputType != VoiceCommands.VI_COMMAND) {
                            AppUtils.listenForVoice((Activity) context, null, voiceInputType, true);
                        } else {
                            AppUtils.listenForVoice((Activity) context, null, voiceInputType);
                        }
                        voiceInputType = -1;
                    }

                    // Transition from the Voice screen if we are on it. Note that if a voice
                    // input prompt is spoken, then the Voice screen will stay loaded.
                    if (previousInputType == -1 &&
                            BaseActivity.currentFragment instanceof VoiceFragment) {

                        extraPrompt = context.getResources().getString(R.string.say_command);
                        BaseActivity.voiceFragment.loadPreviousFragment(wasMusicPlaying);
                    }

                    Log.i(LOGTAG, "Speaker onDone() - wasMusicPlaying:" + wasMusicPlaying);
                    // Music resumes only if it was playing before and the Voice screen is not
                    // showing.
                    if (wasMusicPlaying && !(BaseActivity.currentFragment instanceof VoiceFragment)) {
                        MusicUtils.sendPlayCommand();
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    // Drops pending listening so a later utterance does not start voice input for
                    // this failed one.
                    voiceInputType = -1;

                    if (wasMusicPlaying && !(BaseActivity.currentFragment instanceof VoiceFragment)) {
                        MusicUtils.sendPlayCommand();
                    }
                }

                @Override
                public void onStart(String utteranceId) {
                    // Stops any scheduled return from the Voice screen while speech runs, shows
                    // the prompt and pauses music.
                    BaseActivity.voiceFragment.cancelLoadPreviousFragment();
                    BaseActivity.voiceFragment.setExtraPrompt(extraPrompt);
                    MusicUtils.sendPauseCommand();
                }
            });
        } else {
            ready = false;
        }
    }

    /**
     * When speech is possible, passes the legacy parameter map: music stream, a fixed utterance id
     * shared by every utterance, and the volume from preferences. QUEUE_ADD appends after current
     * speech instead of interrupting it. Otherwise the text is queued with input type -1.
     */
    public void speak(String text) {
        if (canSpeak()) {
            HashMap<String, String> hash = new HashMap<>();
            hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
            hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID");
            hash.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, getVoiceVolumeLevel());

            extraPrompt = text;
            tts.speak(text, TextToSpeech.QUEUE_ADD, hash);
        } else {
            addSpeechToQueue(text, -1);
        }
    }

    /**
     * Maps the stored preference 0, 1 or 2 to "0.1", "0.6" or "1.0". Any other value, including
     * the fallback 60 used when nothing is stored, gives "0.6".
     */
    private String getVoiceVolumeLevel() {
        int volLevel = Prefs.getInt("pref_voice_volume", 60);
        String s;
        switch (volLevel) {
            case 0:
                s = "0.1";
                break;
            case 1:
            default:
                s = "0.6";
                break;
            case 2:
                s = "1.0";
                break;
        }
        return s;
    }

    public void speakThenListen(String text, int voiceInputType) {
        if (canSpeak()) {
            // A single static slot, so a second call before the first utterance finishes
            // overwrites which input onDone starts.
            Speaker.voiceInputType = voiceInputType;
            speak(text);
        } else {
            addSpeechToQueue(text, voiceInputType);
        }
    }

    /**
     * Returns early on a null message, when speech is not possible, while already speaking, or
     * when no screen or the Voice screen is showing. For a new message with auto-reply on, it
     * optionally announces the message and then starts AutomatedReplier. Otherwise, if reading is
     * enabled or promptOverride is set, it speaks the message and listens for a message action.
     * Failing both, with auto-read on for the sender's app, it reads the message body only.
     */
    public void speakMessageNotif(boolean newMessage, MessageDetails md, boolean promptOverride) {
        // Make sure speaker is initialized
        if (md == null || !canSpeak() || isSpeaking() || BaseActivity.currentFragment == null ||
                BaseActivity.currentFragment.equals(BaseActivity.voiceFragment)) {
            return;
        }

        // Determine whether music is playing when message is received.
        wasMusicPlaying = MusicFragment.mIsPlaying;
        Log.i(LOGTAG, "Speaker speakMessageNotif() - wasMusicPlaying:" + wasMusicPlaying);

        boolean autoRead = Prefs.getBoolean("pref_auto_read_message", false);
        Set<String> allMessagingApps = new HashSet<>(Arrays.asList(NotificationConstants.MESSAGING_APPS));
        // Used as the default set, so with no stored preference every listed messaging app plus
        // SMS is enabled for auto-read.
        allMessagingApps.add("SMS_APP");

        Set<String> enabledApps = Prefs.getStringSet("pref_auto_read_message_apps", allMessagingApps);
        boolean autoReadEnabledForApp = enabledApps.contains(md.packageName);

        String newMessageText = context.getString(newMessage ?
                R.string.new_message : R.string.old_message,
                md.messageType,
                md.senderName);

        if (newMessage && Prefs.getBoolean("pref_auto_reply_message_enabled", false)) {
            if (Prefs.getBoolean("pref_read_sms", false)) {
                BaseActivity.speaker.speak(newMessageText + ". " +
                        context.getString(R.string.automate_reply_notif));
            }

            // The new AutomatedReplier instance is not kept here.
            new AutomatedReplier(BaseActivity.currentMessage, BaseActivity.ac);

        } else if ((Prefs.getBoolean("pref_read_sms", false)
                && BaseActivity.speaker != null) || promptOverride) {

            if (autoRead && autoReadEnabledForApp) {
                // Auto-read for this app includes the message body before the reply/cancel prompt.
                // Otherwise the user is offered read, reply or cancel.
                BaseActivity.speaker.speakThenListen(newMessageText + ". " + md.message + ". " +
                        context.getString(R.string.reply_cancel), VoiceCommands.VI_MESSAGE_ACTION);
            } else {
                BaseActivity.speaker.speakThenListen(newMessageText + ". " +
                        context.getString(R.string.read_reply_cancel), VoiceCommands.VI_MESSAGE_ACTION);
            }

        } else if (autoRead && autoReadEnabledForApp) {
            BaseActivity.speaker.speak(newMessageText + ". " + md.message);
        }
    }

    public void speakSpeed(String speedText) {
        // Music state is recorded before queuing so onDone and onError can resume it. The spoken
        // text comes from BaseActivity.speedLimit.
        wasMusicPlaying = MusicFragment.mIsPlaying;
        BaseActivity.speaker.speak(context.getResources().getString(R.string.speed_limit_warning_voice, BaseActivity.speedLimit));
    }

    public void speakBattery() {
        wasMusicPlaying = MusicFragment.mIsPlaying;
        BaseActivity.speaker.speak(context.getString(R.string.battery_speak, BaseActivity.batteryLevel));
    }

    public void speakTrafficWarning(String trafficWarning) {
        wasMusicPlaying = MusicFragment.mIsPlaying;
        BaseActivity.speaker.speak(trafficWarning);
    }

    private void addSpeechToQueue(String text, int voiceInputType) {
        // Logs every refused request even when it is queued. The initializing toast appears only
        // when the engine is not ready, not when speech is just disallowed or the app is not
        // running.
        if (speechQueue != null) {
            Speech newSpeech = new Speech(text, voiceInputType);
            speechQueue.add(newSpeech);
        }

        Log.e(LOGTAG, "Speaker is not ready or allowed to speak!");
        Log.e(LOGTAG, "ready:" + ready + " allowed:" + allowed + " isRunning:" + BaseActivity.isRunning);

        // Make sure this is cancelled
        BaseActivity.voiceFragment.cancelLoadPreviousFragment();

        if (!ready) {
            AppUtils.showToast(context, context.getString(R.string.initializing_tts));
        }
    }

    /**
     * A deferred request: text plus the input type to listen for afterwards, with -1 meaning none.
     */
    private class Speech {
        public String text;
        public int inputType;

        public Speech(String text, int inputType) {
            this.text = text;
            this.inputType = inputType;
        }
    }

    /**
     * Static, so it can be checked before an instance exists. It requires BaseActivity.speaker to
     * be set, the engine ready, speech allowed and the app running.
     */
    public static boolean canSpeak() {
        return (BaseActivity.speaker != null &&
                ready && allowed && BaseActivity.isRunning);
    }

    public void pause(int duration){
        // Queues silence of the given length in milliseconds after whatever is already queued.
        tts.playSilence(duration, TextToSpeech.QUEUE_ADD, null);
    }

    public void destroy(){
        tts.shutdown();
    }
}
