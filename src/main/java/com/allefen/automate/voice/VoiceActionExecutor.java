/*
 * Carries out parsed voice requests and drives the follow-up questions for those that need more
 * input. execute starts a request; when details are missing it asks through
 * voiceSession.speakAndListen, and the next utterance returns through receivedInformation tagged
 * with that InfoType. Between these calls the class keeps the current command, the resolved
 * contact and the pending message text, and resetAndFinish clears the last two and ends the
 * controller's dialog. Sending a text runs contact name, then number type if the contact has
 * several numbers, then message body, then confirmation, then send. Being a singleton, this state
 * is shared by every caller.
 */
package com.allefen.automate.voice;

import android.Manifest;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.WeatherUpdater;
import com.allefen.automate.music.MusicFragment;
import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.music.MusicUtils;
import com.allefen.automate.notifications.NotificationUtils;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.phone.PhoneFragment;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.phone.models.ContactNumber;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.voice.AbstractVoiceController.Answer;
import com.allefen.automate.voice.AbstractVoiceController.InfoType;
import com.allefen.automate.voice.AbstractVoiceController.VoiceIntent;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VoiceActionExecutor {
    private final WeatherUpdater weatherService;
    private final ContactManager contactRepository;
    private final TtsSpeaker feedback;
    private final TelephonyManager telephonyManager;
    /**
     * The request in progress; set by execute and setCommand and read by isCurrentIntent, so it
     * must be non-null before any follow-up arrives.
     */
    private CommandHolder command;
    /**
     * Resolved by name or number lookup; findBestNumber can change its primary number, which the
     * CALL and SEND_MESSAGE steps later read.
     */
    private ContactItem contact;
    /**
     * Message body held between the MESSAGE_BODY answer and the CONFIRMATION answer.
     */
    private String pendingMessage;

    @Inject
    public VoiceActionExecutor(WeatherUpdater service,
                               ContactManager repo,
                               TtsSpeaker feedback,
                               TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
        this.weatherService = service;
        this.contactRepository = repo;
        this.feedback = feedback;
    }

    /**
     * Picks the number whose type label is most like the spoken type, compared in lower case,
     * accepting only scores above 0.7. Each new best score also becomes the contact's primary
     * number, so after the loop the primary number is the best match. Ties keep the earlier number
     * because the test is strictly greater. For example, if "Mobile" scores 0.95 and "Work" 0.2
     * against "mobile", only Mobile passes and is returned. With no contact it returns null
     * without prompting.
     */
    private String findBestNumber(AbstractVoiceController voiceSession, String type) {
        if (contact != null) {
            // User designated which contact number to use, need to find match
            double maxScore = 0.0;
            String matchedNumber = null;

            for (ContactNumber number : contact.getNumbers()) {
                // Normalize words
                String compType = number.getType().toLowerCase();
                String userType = type.toLowerCase();

                // Use string similarity
                double score = AppUtils.similarity(compType, userType);

                // Only accept high-similarity matches
                if (score > 0.7) {
                    // Find highest match
                    if (score > maxScore) {
                        maxScore = score;
                        matchedNumber = number.getNumber();
                        contact.setPrimaryNumber(matchedNumber);
                    }
                }
            }

            // On no match the choice is asked again under CONTACT_NUMBER_TYPE and null is
            // returned, so the caller takes no action this round.
            if (matchedNumber != null) {
                return matchedNumber;
            } else {
                // The number type the user provided doesn't match, prompt for user selection
                promptNumberChoice(voiceSession);
            }
        }

        return null;
    }

    /**
     * Joins every number type with the voice_or text and strips the leading separator: with types
     * Mobile and Work, " X Mobile X Work" becomes "Mobile X Work", X being that text. replaceFirst
     * treats its first argument as a regular expression. Needs a non-null contact with a non-null
     * number list.
     */
    private void promptNumberChoice(AbstractVoiceController voiceSession) {
        String question = "";

        for (ContactNumber number : contact.getNumbers()) {
            question += " " +
                    AppUtils.getFormattedString(R.string.voice_or) +
                    " " + number.getType();
        }

        // Remove the first " or "
        question = question.replaceFirst(" " + AppUtils.getFormattedString(R.string.voice_or) + " ", "");

        // The spoken list is answered through receivedInformation under CONTACT_NUMBER_TYPE, which
        // passes it to findBestNumber.
        voiceSession.speakAndListen(question, InfoType.CONTACT_NUMBER_TYPE);
    }

    public void execute(AbstractVoiceController voiceSession, CommandHolder newCommand, String utterance, String extractedContact) {
        // Stored before the switch so that follow-up answers and isCurrentIntent see this request
        // even if a case throws.
        command = newCommand;

        try {
            // Intents with no case here, such as MUSIC_SEARCH, CANCEL and DIDNT_UNDERSTAND, do
            // nothing and leave the dialog state unchanged.
            switch (newCommand.getCommand()) {
                case WEATHER: {
                    weatherService.speakWeather();
                    resetAndFinish(voiceSession);
                    break;
                }
                case CALL: {
                    // Missing contact name
                    if (TextUtils.isEmpty(extractedContact)) {
                        // With no name in the request, the name is asked for; the answer returns
                        // under CONTACT_NAME and continues in receivedInformation.
                        voiceSession.speakAndListen(AppUtils.getFormattedString(R.string.who_to_call), InfoType.CONTACT_NAME);
                    } else {
                        // Try to find contact
                        contact = PhoneUtils.findContactByNameOrNumber(contactRepository, extractedContact);
                        if (contact != null) {
                            // A null number list falls through to the single-number branch and
                            // calls the primary number directly.
                            if (contact.getNumbers() != null && contact.getNumbers().size() > 1) {
                                // Multiple numbers to choose from
                                promptNumberChoice(voiceSession);
                            } else {
                                // Only one number, no need to prompt
                                PhoneUtils.callNumber(contact.getPrimaryNumber());
                                resetAndFinish(voiceSession);
                            }
                        } else {
                            voiceSession.speakAndListen(AppUtils.getFormattedString(R.string.contact_not_found, extractedContact), InfoType.CONTACT_NAME);
                        }
                    }

                    break;
                }
                case VOICEMAIL: {
                    // Without READ_PHONE_STATE nothing is spoken or dialed; the dialog still ends
                    // below.
                    if (AppUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                        String number = telephonyManager.getVoiceMailNumber();

                        // Couldn't get the voicemail number automatically, look for manually entered
                        if (number == null) {
                            // The telephony value wins; the saved preference is used only when it
                            // returns null.
                            number = SharedPrefs.getString("pref_voicemail_number", null);
                        }

                        if (number != null) {
                            PhoneUtils.callNumber(number);
                        } else {
                            feedback.speakWithFocus(AppUtils.getFormattedString(R.string.voicemail_not_set));
                        }
                    }

                    resetAndFinish(voiceSession);
                    break;
                }
                case MISSED_CALLS:
                case CALL_LOG: {
                    // MISSED_CALLS and CALL_LOG both open the phone screen with the launch index
                    // set to 1.
                    Bundle b = new Bundle();
                    b.putInt("BUNDLEKEY_LAUNCH_SCREEN_INDEX", 1);
                    BaseActivity.loadScreen(PhoneFragment.class.getCanonicalName(), b);
                    resetAndFinish(voiceSession);
                    break;
                }
                case SEND_MESSAGE: {
                    if (AppUtils.hasPermission(Manifest.permission.SEND_SMS)) {
                        if (TextUtils.isEmpty(extractedContact)) {
                            voiceSession.speakAndListen(AppUtils.getFormattedString(R.string.who_to_text), InfoType.CONTACT_NAME);
                        } else {
                            // Try to find contact
                            contact = PhoneUtils.findContactByNameOrNumber(contactRepository, extractedContact);
                            if (contact != null) {
                                // Like CALL, except a single number moves on to asking for the
                                // message body rather than acting at once.
                                if (contact.getNumbers() != null && contact.getNumbers().size() > 1) {
                                    // Multiple numbers to choose from
                                    promptNumberChoice(voiceSession);
                                } else {
                                    // Only one number, no need to prompt
                                    voiceSession.speakAndListen(AppUtils.getFormattedString(R.string.whats_the_message), InfoType.MESSAGE_BODY);
                                }
                            } else {
                                // Couldn't find a contact match
                                voiceSession.speakAndListen(AppUtils.getFormattedString(R.string.contact_not_found, extractedContact), InfoType.CONTACT_NAME);
                            }
                        }
                    } else {
                        // Without SEND_SMS permission, sendSMS is called with no number and no
                        // text and the dialog ends.
                        AppUtils.sendSMS(null, null);
                        resetAndFinish(voiceSession);
                    }
                    break;
                }
                case READ_MESSAGE: {
                    if (BaseActivity.lastMessage != null) {
                        // Reads the last message and waits for a CONFIRMATION answer; YES there
                        // turns the dialog into REPLY_MESSAGE.
                        voiceSession.speakAndListen(BaseActivity.lastMessage.message + ". " +
                                AppUtils.getFormattedString(R.string.reply_cancel), InfoType.CONFIRMATION);
                    } else {
                        feedback.speakWithFocus(AppUtils.getFormattedString(R.string.no_new_messages));
                        resetAndFinish(voiceSession);
                    }
                    break;
                }
                case REPLY_MESSAGE: {
                    if (BaseActivity.lastMessage != null) {
                        voiceSession.speakAndListen(AppUtils.getFormattedString(R.string.whats_the_message), InfoType.MESSAGE_BODY);
                    } else {
                        feedback.speakWithFocus(AppUtils.getFormattedString(R.string.no_new_messages));
                        resetAndFinish(voiceSession);
                    }
                    break;
                }
                case NAVIGATE: {
                    // Missing name of location, destination, etc.
                    if (!TextUtils.isEmpty(extractedContact)) {
                        // Action needs an address, but one is not set
                        if (!voiceSession.isAddressSet(extractedContact)) {
                            feedback.speakWithFocus(AppUtils.getFormattedString(R.string.addr_not_set));
                        }
                    }

                    resetAndFinish(voiceSession);
                    break;
                }
                case MUSIC_CONTROL: {
                    MusicPlayer.MediaCommand2 musicAction = voiceSession.parseMusicAction(utterance);
                    // NONE means no music action was recognized, so nothing is sent and the screen
                    // is not changed.
                    if (musicAction != MusicPlayer.MediaCommand2.NONE) {
                        MusicUtils.sendMediaCommand(musicAction);

                        // Ensure music player is visible
                        BaseActivity.loadScreen(MusicFragment.class.getCanonicalName());
                    }

                    resetAndFinish(voiceSession);
                    break;
                }
            }
        } catch (Exception e) {
            // Errors are logged, not rethrown, and no reset happens, so the dialog keeps whatever
            // state it had reached.
            AppUtils.logException(e, "Exception in VoiceActionExecutor.execute()");
        }
    }

    /**
     * Used by startCommand; contact and pendingMessage are left as they were.
     */
    public void setCommand(CommandHolder command) {
        this.command = command;
    }

    public void receivedInformation(AbstractVoiceController voiceSession, String utterance, InfoType type) {
        try {
            switch (type) {
                case CONTACT_NAME: {
                    // The whole answer is used as the search text, as if it were the extracted
                    // name.
                    contact = PhoneUtils.findContactByNameOrNumber(contactRepository, utterance);

                    if (contact != null) {
                        // Multiple numbers to choose from
                        if (contact.getNumbers() != null && contact.getNumbers().size() > 1) {
                            promptNumberChoice(voiceSession);
                        } else {
                            /* One number to choose from, no need to prompt
                               Also need to ensure a full chain of action is maintained:
                               Contact -> Message Body -> Confirmation -> Send
                             */
                            // User wants to send a message
                            if (isCurrentIntent(VoiceIntent.SEND_MESSAGE)) {
                                voiceSession.speakAndListen(AppUtils.getFormattedString(R.string.whats_the_message), InfoType.MESSAGE_BODY);
                                // User wants to call the found contact
                            } else if (isCurrentIntent(VoiceIntent.CALL)) {
                                PhoneUtils.callNumber(contact.getPrimaryNumber());
                                resetAndFinish(voiceSession);
                            }
                        }
                    } else {
                        // Not found: asks again under the same CONTACT_NAME type, so the user can
                        // keep retrying.
                        voiceSession.speakAndListen(AppUtils.getFormattedString(R.string.contact_not_found, utterance), type);
                    }
                    break;
                }
                case CONTACT_NUMBER_TYPE: {
                    // User specified the type of number (Mobile, Work, etc.) of a contact
                    String number = findBestNumber(voiceSession, utterance);
                    // If we have a match for a number the user wants to use
                    if (number != null) {
                        // User wants to send a message
                        if (isCurrentIntent(VoiceIntent.SEND_MESSAGE)) {
                            voiceSession.speakAndListen(AppUtils.getFormattedString(R.string.whats_the_message), InfoType.MESSAGE_BODY);
                            // User wants to call the found contact
                        } else if (isCurrentIntent(VoiceIntent.CALL)) {
                            PhoneUtils.callNumber(contact.getPrimaryNumber());
                            resetAndFinish(voiceSession);
                        }
                    }
                    break;
                }
                case MESSAGE_BODY: {
                    // User wants to properly reply to message
                    if (isCurrentIntent(VoiceIntent.REPLY_MESSAGE) ||
                            isCurrentIntent(VoiceIntent.SEND_MESSAGE)) {
                        pendingMessage = utterance;
                        // The stored body is read back before sending, and the answer comes back
                        // under CONFIRMATION.
                        voiceSession.speakAndListen(AppUtils.getFormattedString(R.string.heres_the_message) +
                                " " + utterance + ". " +
                                AppUtils.getFormattedString(R.string.do_send_message), InfoType.CONFIRMATION);
                    }
                    break;
                }
                case CONFIRMATION: {
                    Answer answer = voiceSession.parseAnswer(utterance);

                    if (Answer.YES.equals(answer)) {
                        // User wants to hear message after being given the option
                        if (isCurrentIntent(VoiceIntent.READ_MESSAGE)) {
                            // Respond with reply message
                            execute(voiceSession, new CommandHolder(VoiceIntent.REPLY_MESSAGE), null, null);
                            // User wants to reply after hearing message
                        } else if (isCurrentIntent(VoiceIntent.REPLY_MESSAGE)) {
                            /* If user said Reply without message body afterwards,
                               we need to jump back to asking for message body
                            */
                            if (pendingMessage == null) {
                                // Re-running the current REPLY_MESSAGE command asks for the
                                // message body again.
                                execute(voiceSession, command, null, null);
                            } else {
                                if (BaseActivity.lastMessage != null) {
                                    // SMS message
                                    if ("SMS_APP".equals(BaseActivity.lastMessage.packageName)) {
                                        AppUtils.sendSMS(BaseActivity.lastMessage.senderNumber, pendingMessage);
                                        // Notification message
                                    } else {
                                        NotificationUtils.replyToWearNotification(pendingMessage, BaseActivity.lastMessage, AutoMateApplication.getAppContext());
                                    }

                                    // Cleared after sending so the same message cannot be read or
                                    // answered again.
                                    BaseActivity.lastMessage = null;
                                    feedback.speakWithFocus(AppUtils.getFormattedString(R.string.message_sent));
                                }

                                resetAndFinish(voiceSession);
                            }
                            // User wants to send a message
                        } else if (isCurrentIntent(VoiceIntent.SEND_MESSAGE)) {
                            // Sends to the primary number chosen earlier by lookup or by
                            // findBestNumber.
                            AppUtils.sendSMS(contact.getPrimaryNumber(), pendingMessage);
                            feedback.speakWithFocus(AppUtils.getFormattedString(R.string.message_sent));
                            resetAndFinish(voiceSession);
                        }
                        // User wants to not hear message after being given the option
                    } else if (Answer.NO.equals(answer)) {
                        // Message wasn't sent or read
                        if (isCurrentIntent(VoiceIntent.SEND_MESSAGE)) {
                            feedback.speakWithFocus(AppUtils.getFormattedString(R.string.message_not_sent));
                        }

                        // NO always ends the dialog; only a declined send is announced.
                        resetAndFinish(voiceSession);
                    } else {
                        // An answer that is neither yes nor no repeats the question and keeps
                        // CONFIRMATION pending.
                        voiceSession.speakAndListen(AppUtils.getFormattedString(R.string.didnt_understand_voice), InfoType.CONFIRMATION);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in VoiceActionExecutor.receivedInformation()");
        }
    }

    private boolean isCurrentIntent(VoiceIntent intent) {
        // Throws if no command has been stored yet; callers' catch blocks log that case.
        return intent.equals(command.getCommand());
    }

    private void resetAndFinish(AbstractVoiceController voiceSession) {
        // command is kept; the next execute or setCommand replaces it.
        contact = null;
        pendingMessage = null;
        voiceSession.resetAfterDelay();
    }
}
