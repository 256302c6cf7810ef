/*
 * Runs the voice-command screen. It drives the injected SpeechRecognizer, shows recognized speech
 * and spoken replies as a chat-style list, and hands each final utterance to the voice controller.
 * onCreateView binds the views, sets up the list and click handlers, starts listening if
 * RECORD_AUDIO is granted, and registers three broadcast actions to start listening, stop it, or
 * add a reply. The RecognitionListener callbacks update the title, the mic tint, the listening
 * flag and the pulsing circle, and resetVoiceState returns these to idle. onResume opens the
 * Bluetooth headset profile so startListening can start headset voice recognition, and onPause
 * closes it.
 */
package com.allefen.automate.voice;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.floatingactionbutton.CustomFloatingActionButton;
import com.allefen.automate.lib.RecyclerTouchSupport.ItemTouchCallback;
import com.allefen.automate.ui.HelpDialog;
import com.allefen.automate.ui.themes.Theme;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

public class VoiceFragment extends AutoMateFragment implements RecognitionListener {

    /**
     * Assigned by ButterKnife in onCreateView and nulled again on unbind, which is why several
     * recognizer callbacks check voiceTitle for null before touching the UI.
     */
    @BindView(R.id.voice_search_title) TextView voiceTitle;
    @BindView(R.id.voice_search_container) RelativeLayout voiceContainer;
    @BindView(R.id.voice_search_input) RecyclerView messageList;
    @BindView(R.id.voice_circle) ImageView voiceCircle;
    @BindView(R.id.voice_search_close) ImageButton closeVoice;
    @BindView(R.id.voice_search_help) ImageButton openHelp;
    @BindView(R.id.voice_search_mic) CustomFloatingActionButton fabVoice;

    @Inject TtsSpeaker speaker;
    @Inject AbstractVoiceController voiceController;
    @Inject AudioManager audioManager;
    /**
     * Used directly only to attach or detach the listener; other code reaches it through
     * getSpeechRecognizer, which returns it only while audio permission is held.
     */
    @Inject SpeechRecognizer speechRecognizer;

    /**
     * Bluetooth state set by setupBluetooth; headset is set and cleared by the profile listener,
     * and activeDevice is the bonded device that accepted startVoiceRecognition, which
     * resetVoiceState later stops.
     */
    private BluetoothAdapter bluetoothAdapter;
    private Set<BluetoothDevice> bondedDevices;
    private BluetoothHeadset headset;
    private BluetoothDevice activeDevice;
    private BluetoothProfile.ServiceListener serviceListener;
    /**
     * Built once, lazily, inside getSpeechRecognizer, so that method must be called before this is
     * passed to startListening.
     */
    private Intent recognizerIntent;

    private VoiceAdapter adapter;
    /**
     * Decides what a mic tap does: true stops recognition, false starts it. It starts true,
     * becomes true on onBeginningOfSpeech and false on end of speech, results or error;
     * startListening does not set it.
     */
    private boolean listening = true;
    /**
     * Scale the circle was last animated to, used as the start of the next animation;
     * resetVoiceState puts it back to 1.
     */
    private float currentScale = 1.0f;
    /**
     * Throttle for onRmsChanged: cleared when an animation is posted and set again 50 ms later.
     */
    private boolean canAnimate = true;
    private Handler mainHandler;

    /**
     * Ignores focus changes; the same instance is passed to requestAudioFocus and
     * abandonAudioFocus so the two calls match.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) { }
    };

    /**
     * Maps a SpeechRecognizer error code to a formatted, logged message. ERROR_NO_MATCH and
     * unknown codes keep the default "didn't understand" text, and NO_MATCH also logs its own
     * line. onError calls this only for the logging and discards the result.
     */
    private String getErrorMessage(int errorCode) {
        String message = AppUtils.getFormattedString(R.string.didnt_understand_voice);

        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = AppUtils.getFormattedString(R.string.voice_recognition_error, "Audio recording problem");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = AppUtils.getFormattedString(R.string.voice_recognition_error, "Client side error");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = AppUtils.getFormattedString(R.string.voice_recognition_error, "Insufficient permissions");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = AppUtils.getFormattedString(R.string.voice_recognition_error, "Network error");
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = AppUtils.getFormattedString(R.string.voice_recognition_error, "Network timeout");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                Timber.e(AppUtils.getFormattedString(R.string.voice_recognition_error, "No match"));
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = AppUtils.getFormattedString(R.string.voice_recognition_error, "RecognitionService busy");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = AppUtils.getFormattedString(R.string.voice_recognition_error, "Error from server");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = AppUtils.getFormattedString(R.string.voice_recognition_error, "No speech input");
                break;
        }
        Timber.e(message);
        return message;
    }

    /**
     * Null or empty text, and calls made before onCreateView has built the adapter, are dropped.
     * The list scrolls to position 0, which the reversed layout manager shows at the bottom.
     */
    private void addMessage(String message, boolean isUser) {
        if ( !TextUtils.isEmpty(message) && adapter != null ) {
            adapter.addMessage(message, isUser);
            messageList.scrollToPosition(0);
        }
    }

    /**
     * Takes a snapshot of the bonded devices and asks for the headset profile proxy. The proxy
     * arrives asynchronously, so headset stays null until onServiceConnected, and a startListening
     * that runs before then skips the headset. Exceptions are logged and swallowed. onResume calls
     * this each time and creates a fresh listener.
     */
    private void setupBluetooth() {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                bondedDevices = bluetoothAdapter.getBondedDevices();
                serviceListener = new BluetoothProfile.ServiceListener() {
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        if (profile == BluetoothProfile.HEADSET) {
                            headset = (BluetoothHeadset) proxy;
                        }
                    }
                    public void onServiceDisconnected(int profile) {
                        if (profile == BluetoothProfile.HEADSET) {
                            headset = null;
                        }
                    }
                };
                bluetoothAdapter.getProfileProxy(AutoMateApplication.getAppContext(), serviceListener, BluetoothProfile.HEADSET);
            }
        } catch ( Exception e ) {
            AppUtils.logException(e, "Exception in VoiceFragment.setupBluetooth()");
        }
    }

    private void resetVoiceState() {
        voiceCircle.setVisibility(View.GONE);
        // The grey tint marks the mic as idle; startListening sets the active tint.
        fabVoice.setBackgroundTintList(ColorStateList.valueOf(AutoMateApplication.getAppContext().getResources().getColor(R.color.ui_medium_gray)));
        currentScale = 1.0f;

        // Skipped when no headset proxy is connected; otherwise headset recognition is stopped on
        // whichever device startListening picked.
        if ( headset != null ) {
            headset.stopVoiceRecognition(activeDevice);
        }
    }

    /**
     * Resets the controller after a delay, returns the UI to idle, stops and then cancels
     * recognition, and finally broadcasts that the bottom sheet should close. Without audio
     * permission, the getSpeechRecognizer check raises a permission request instead.
     */
    private void closeVoiceSearch() {
        voiceController.resetAfterDelay();
        resetVoiceState();

        if ( getSpeechRecognizer() != null ) {
            getSpeechRecognizer().stopListening();
            getSpeechRecognizer().cancel();
        }

        BaseActivity.sendCloseBottomSheet();
    }

    // Returns the recognizer once audio permission is granted, otherwise asks for it and returns null
    private SpeechRecognizer getSpeechRecognizer() {
        if ( getActivity() == null ) {
            return null;
        }

        if ( AppUtils.hasPermission(Manifest.permission.RECORD_AUDIO) ) {
            // Partial results are enabled so onPartialResults fires. Up to 3 hypotheses are
            // requested, but callers use only the first. The three 8000 ms extras set how long the
            // recognizer waits for input and silence before ending.
            if ( recognizerIntent == null ) {
                recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, AutoMateApplication.getAppContext().getPackageName());
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 8000);
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 8000);
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 8000);
            }
            return speechRecognizer;
        } else {
            // Uses request code 14, as onCreateView does. Every call made without the permission
            // raises a request, including the null checks in the stop, close and destroy paths.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 14);
        }
        return null;
    }

    /**
     * Handles the three actions registered in onCreateView. STOP_LISTENING stops and cancels
     * recognition and resets the UI, but unlike closeVoiceSearch it neither resets the controller
     * nor closes the sheet. SPEAK_NOW shows EXTRA_SPOKEN_TEXT as a non-user message, and
     * addMessage drops it if the extra is missing.
     */
    @Override
    public void onBroadcastReceived(Context context, Intent intent, String action) {
        super.onBroadcastReceived(context, intent, action);
        if ( "com.allefen.automate.LISTEN_NOW".equals(action) ) {
            startListening();
        } else if ( "com.allefen.automate.STOP_LISTENING".equals(action) ) {
            resetVoiceState();
            if ( getSpeechRecognizer() != null ) {
                getSpeechRecognizer().stopListening();
                getSpeechRecognizer().cancel();
            }
        } else if ( "com.allefen.automate.SPEAK_NOW".equals(action) ) {
            String spokenText = intent.getStringExtra("EXTRA_SPOKEN_TEXT");
            addMessage(spokenText, false);
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        closeVoice.setColorFilter(theme.getForegroundPrimary());
        openHelp.setColorFilter(theme.getForegroundPrimary());
        voiceTitle.setTextColor(theme.getForegroundPrimary());
        voiceContainer.setBackgroundColor(theme.getBackgroundPrimary());
    }

    /**
     * When on, the close button is at least actionbar_height wide and the list uses the landscape
     * padding. When off, the width is the smaller of the two values and the list uses the
     * extra-large margin. For example, with a margin of 40 px and a minimum of 56 px, the width is
     * 56 px when on and 40 px when off.
     */
    @Override
    public void onActiveChanged(boolean isOn) {
        int margin = AppUtils.getDimensionPixels(R.dimen.listview_padding_landscape);
        int rightMargin = AppUtils.getDimensionPixels(R.dimen.extra_large_margin);
        int minimumMargin = AppUtils.getDimensionPixels(R.dimen.actionbar_height);
        int closeWidth;

        if ( isOn ) {
            closeWidth = margin < minimumMargin ? minimumMargin : margin;
            messageList.setPadding(margin, 0, margin, 0);
        } else {
            closeWidth = margin > minimumMargin ? minimumMargin : margin;
            messageList.setPadding(rightMargin, 0, rightMargin, 0);
        }

        closeVoice.getLayoutParams().width = closeWidth;
        closeVoice.requestLayout();
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();
        // Re-attaches this fragment as the listener each time it becomes visible, since onDestroy
        // detaches it.
        speechRecognizer.setRecognitionListener(this);

        // The opening prompt follows what the controller is waiting for: a cancel or confirm
        // reply, a message body, or any command by default. Calling equals on the constant handles
        // a null pendingInfoType.
        AbstractVoiceController.InfoType pendingInfo = voiceController.pendingInfoType;
        if ( AbstractVoiceController.InfoType.CONFIRMATION.equals(pendingInfo) ) {
            addMessage(AppUtils.getFormattedString(R.string.reply_cancel), false);
        } else if ( AbstractVoiceController.InfoType.MESSAGE_BODY.equals(pendingInfo) ) {
            addMessage(AppUtils.getFormattedString(R.string.whats_the_message), false);
        } else {
            addMessage(AppUtils.getFormattedString(R.string.say_command), false);
        }

        // Asks for transient exclusive focus on the music stream so other playback yields while
        // the user speaks; onDestroy abandons it.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
    }

    public void startListening() {
        try {
            fabVoice.setBackgroundTintList(ColorStateList.valueOf(AutoMateApplication.getAppContext().getResources().getColor(R.color.shortcut_button)));
            if ( bluetoothAdapter != null && bluetoothAdapter.isEnabled() ) {
                // Tries the bonded devices in turn and keeps the first one whose headset accepts
                // voice recognition. If the proxy is not connected yet, none is chosen and only
                // the phone microphone path below runs.
                for ( BluetoothDevice btDevice : bondedDevices ) {
                    if ( headset != null && headset.startVoiceRecognition(btDevice) ) {
                        activeDevice = btDevice;
                        break;
                    }
                }
            }

            // getSpeechRecognizer is called first so recognizerIntent is built before it is
            // passed; without permission it requests it and nothing starts.
            if ( getSpeechRecognizer() != null ) {
                getSpeechRecognizer().startListening(recognizerIntent);
            }
        } catch ( Exception e ) {
            AppUtils.logException(e, "Exception in VoiceFragment.startListening()");
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        if ( voiceTitle != null ) {
            voiceTitle.setText(AppUtils.getFormattedString(R.string.listening));
            listening = true;
        }
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_voice, container, false);
        unbinder = ButterKnife.bind(this, mainView);

        // Used by onRmsChanged to post its animation steps and the 50 ms throttle reset.
        mainHandler = new Handler(Looper.getMainLooper());
        adapter = new VoiceAdapter(speaker, voiceController);
        messageList.setAdapter(adapter);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Reverse layout draws item 0 at the bottom, matching the scroll to position 0 in
        // addMessage.
        llm.setReverseLayout(true);
        messageList.setLayoutManager(llm);

        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(messageList);

        fabVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping here uses stopListening only, without cancel, so the recognizer can
                // still deliver results for audio already captured.
                if ( listening ) {
                    resetVoiceState();
                    if ( getSpeechRecognizer() != null ) {
                        getSpeechRecognizer().stopListening();
                    }
                } else {
                    startListening();
                }
            }
        });

        closeVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVoiceSearch();
            }
        });

        openHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialog(getActivity(), HelpDialog.HelpType.VOICE, themeManager.getCurrentTheme()).show();
            }
        });

        // Listening starts at once only when permission is already held. After a grant, nothing in
        // this method starts it; the user must tap the mic or a LISTEN_NOW broadcast must arrive.
        if ( AppUtils.hasPermission(Manifest.permission.RECORD_AUDIO) ) {
            startListening();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 14);
        }

        super.registerActions(new String[] {
            "com.allefen.automate.LISTEN_NOW",
            "com.allefen.automate.STOP_LISTENING",
            "com.allefen.automate.SPEAK_NOW"
        });

        return mainView;
    }

    @Override
    public void onDestroy() {
        audioManager.abandonAudioFocus(focusListener);
        closeVoice.setOnClickListener(null);
        fabVoice.setOnClickListener(null);
        openHelp.setOnClickListener(null);

        // The listener is detached only when permission is held, because getSpeechRecognizer
        // otherwise returns null and issues another permission request.
        if ( getSpeechRecognizer() != null ) {
            getSpeechRecognizer().setRecognitionListener(null);
        }
        
        resetVoiceState();
        audioManager.abandonAudioFocus(focusListener);
        super.onDestroy();
    }

    @Override
    public void onEndOfSpeech() {
        // Cleared before the reset so the next mic tap starts a new session instead of trying to
        // stop one.
        listening = false;
        resetVoiceState();
    }

    @Override
    public void onError(int errorCode) {
        if ( voiceTitle != null ) {
            voiceTitle.setText(AppUtils.getFormattedString(R.string.tap_mic_to_speak));
            getErrorMessage(errorCode);
            if ( errorCode == SpeechRecognizer.ERROR_SPEECH_TIMEOUT ) {
                addMessage(AppUtils.getFormattedString(R.string.didnt_understand_voice), false);
            }
            if ( !listening ) {
                resetVoiceState();
            }
            listening = false;
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        Timber.d("onEvent: %s", eventType);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if ( partialResults != null && partialResults.containsKey(SpeechRecognizer.RESULTS_RECOGNITION) ) {
            ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if ( matches != null && matches.size() > 0 ) {
                String text = matches.get(0);
                addMessage(text, true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ( bluetoothAdapter != null ) {
            // Releases the headset proxy opened by setupBluetooth, which onResume calls again. The
            // headset field is left as it was here.
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if ( voiceTitle != null ) {
            voiceTitle.setText(AppUtils.getFormattedString(R.string.speak_now));
        }
    }

    @Override
    public void onResults(Bundle results) {
        if ( voiceTitle != null ) {
            voiceTitle.setText(AppUtils.getFormattedString(R.string.tap_mic_to_speak));
        }
        // Only the top hypothesis is shown and sent to the controller, and only while the fragment
        // is attached. The flag and the UI are reset whatever the results are.
        ArrayList<String> mStringResults = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        if ( mStringResults != null && mStringResults.size() > 0 && isAdded() ) {
            String result = mStringResults.get(0);
            addMessage(result, true);
            voiceController.handleUtterance(result);
        }
        listening = false;
        resetVoiceState();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupBluetooth();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // Scale the circle with the input level, at most once every 50 ms
        if ( canAnimate ) {
            // Maps the input level to a scale factor. For example, rmsdB of -2 or lower gives v =
            // 0 and a = 1.0, and rmsdB of 8 gives v = 10 and a = 2.0.
            float v = rmsdB + 2;
            v = v < 0 ? 0 : v;
            final float a = v / 10f + 1f;

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Animates from the previous scale to the new one around the circle's centre
                    // over 50 ms. setFillAfter keeps the final size until the next step.
                    Animation scaleAnimation = new ScaleAnimation(currentScale, a, currentScale, a, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(50);
                    scaleAnimation.setFillAfter(true);
                    if ( voiceCircle != null ) {
                        voiceCircle.setVisibility(View.VISIBLE);
                        voiceCircle.startAnimation(scaleAnimation);
                    }
                    currentScale = a;
                    // canAnimate is cleared only when this runnable runs, and the delayed runnable
                    // below sets it again 50 ms after posting.
                    canAnimate = false;
                }
            });

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canAnimate = true;
                }
            }, 50);
        }
    }
}
