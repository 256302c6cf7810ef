/*
 * Tracks one spoken dialog and routes each recognized utterance. With no intent stored, the
 * utterance is parsed as a new request and passed to VoiceActionExecutor.execute. While an intent
 * is stored, it is taken as the answer to the question recorded in pendingInfoType and passed to
 * receivedInformation. Subclasses supply all the language parsing. speakAndListen records the
 * expected InfoType before speaking and reopens voice search once speech ends, and resetAfterDelay
 * ends the dialog so the next utterance starts a new request.
 */
package com.allefen.automate.voice;

import android.os.Handler;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.music.MusicPlayer;

public abstract class AbstractVoiceController {
    protected VoiceActionExecutor executor;
    protected Handler handler;
    /**
     * Null means no dialog is running; handleUtterance uses this to choose between a new request
     * and a follow-up answer.
     */
    protected VoiceIntent intent;
    /**
     * The kind of answer the next utterance must supply; while it is null, follow-up utterances
     * other than cancel are dropped.
     */
    protected InfoType pendingInfoType;
    protected CommandHolder command;
    private final TtsSpeaker speaker;

    public enum InfoType {
        MESSAGE_REPLY,
        MESSAGE_BODY,
        CONTACT_NAME,
        CONTACT_NUMBER_TYPE,
        CONFIRMATION
    }

    public enum Answer {
        YES,
        NO,
        INVALID;
    }

    public enum VoiceIntent {
        WEATHER,
        CALL,
        SEND_MESSAGE,
        READ_MESSAGE,
        REPLY_MESSAGE,
        NAVIGATE,
        MUSIC_CONTROL,
        MUSIC_SEARCH,
        VOICEMAIL,
        MISSED_CALLS,
        CALL_LOG,
        CANCEL,
        DIDNT_UNDERSTAND
    }

    public AbstractVoiceController(VoiceActionExecutor executor, TtsSpeaker speaker) {
        this.executor = executor;
        this.speaker = speaker;

        // A Handler built without a Looper is tied to the constructing thread's Looper, so
        // construction needs such a thread and the delayed close runs on it.
        this.handler = new Handler();
    }

    protected void handleUtterance(String utterance) {
        // Initial request
        if (intent == null) {
            intent = parseIntent(utterance);

            // Didn't understand what user meant
            if (VoiceIntent.DIDNT_UNDERSTAND.equals(intent)) {
                speaker.speakWithFocus(AppUtils.getFormattedString(R.string.didnt_understand_voice));
                resetAfterDelay();
            } else {
                // Valid intent found
                command = new CommandHolder(intent);
                String contact = extractContactName(utterance);
                executor.execute(this, command, utterance, contact);
            }
        } else {
            // Continue dialog
            VoiceIntent circumstantialIntent = parseIntent(utterance);
            // Follow-ups are parsed only to spot a cancel; any other intent found is ignored and
            // the raw utterance goes on as the answer.
            if (VoiceIntent.CANCEL.equals(circumstantialIntent)) {
                resetAfterDelay();
            } else {
                if (pendingInfoType != null) {
                    executor.receivedInformation(this, utterance, pendingInfoType);
                }
            }
        }
    }

    abstract String extractContactName(String utterance);

    abstract VoiceIntent parseIntent(String utterance);

    abstract MusicPlayer.MediaCommand2 parseMusicAction(String utterance);

    abstract Answer parseAnswer(String utterance);

    protected void speakAndListen(String text, final InfoType infoType) {
        // Set before speaking so that the answer arriving after voice search reopens is routed to
        // the matching receivedInformation branch.
        pendingInfoType = infoType;

        speaker.speak(text, new Runnable() {
            @Override
            public void run() {
                speaker.abandonAudioFocus();
                AppUtils.launchVoiceSearch(true);
            }
        });
    }

    /**
     * Enters a dialog partway through without speaking or listening, and gives the executor the
     * same new CommandHolder so its isCurrentIntent checks match this intent.
     */
    public void startCommand(VoiceIntent intent, InfoType pendingInfoType)
    {
        this.intent = intent;
        this.pendingInfoType = pendingInfoType;

        command = new CommandHolder(intent);
        executor.setCommand(command);
    }

    /**
     * Only the sheet closing waits 3000 ms; intent and pendingInfoType clear at once, so an
     * utterance arriving in that gap starts a new request.
     */
    protected void resetAfterDelay() {
        intent = null;
        pendingInfoType = null;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseActivity.sendCloseBottomSheet();
            }
        }, 3000);
    }

    abstract boolean isAddressSet(String target);
}
