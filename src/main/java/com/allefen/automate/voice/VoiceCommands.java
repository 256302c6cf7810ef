/*
 * Turns recognised speech text into numbered voice commands and carries them out, keeping a small
 * amount of conversation state between turns. checkCommand tests the input against keyword groups
 * in a fixed priority order and builds a VoiceCommand with a type and, for some types, data cut
 * from after the keyword. execute switches on that type and calls the map, music, phone, messaging
 * and weather helpers. Multi-turn flows (reply, send a message, call a contact) ask a question
 * through speakThenListen with a VI_ input type, and the answer comes back as a later execute call
 * that reads the static currentCommand, currentContact and previousVC. All keyword arrays are
 * filled from string resources through BaseActivity.c when the class is first loaded, so that
 * context must be set before anything touches this class.
 */
package com.allefen.automate.voice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.allefen.automate.AppUtils;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.WeatherUpdater;
import com.allefen.automate.maps.GoogleMapUtils;
import com.allefen.automate.menus.ContactItem;
import com.allefen.automate.music.MusicFragment;
import com.allefen.automate.notifications.NotificationUtils;
import com.allefen.automate.phone.PhoneUtils;
import com.allefen.automate.settings.Prefs;

import java.util.Locale;

public class VoiceCommands {

    private static final String LOGTAG = "VoiceCommands";

    /**
     * Read once at class load, so a later change to BaseActivity.c is not seen here.
     */
    private static Context context = BaseActivity.c;

    /**
     * extractData uses this word as a second start marker, so data begins after whichever of the
     * command keyword and this word is said later.
     */
    public static final String KW_TO = context.getString(R.string.voice_to);

    // VoiceCommand types
    public static final int VC_MESSAGE_REPLY = 400;
    public static final int VC_MESSAGE_READ = 405;
    public static final int VC_MESSAGE_SEND = 402;

    /**
     * The switch in execute needs every VC_ value to be distinct, and currentCommand uses -1 to
     * mean no flow in progress, so no type may be -1.
     */
    public static final int VC_CALL_VOICEMAIL = 301;
    public static final int VC_CALL_MISSED = 302;
    public static final int VC_CALL_LOG = 303;
    public static final int VC_CALL_CONTACT = 300;

    public static final int VC_MAP_SEARCH = 100;
    public static final int VC_MAP_SEARCH_HOME = 101;
    public static final int VC_MAP_SEARCH_WORK = 102;
    public static final int VC_MAP_SEARCH_REPLY = 103;

    public static final int VC_MUSIC_PLAY = 200;
    public static final int VC_MUSIC_NEXT = 201;
    public static final int VC_MUSIC_PREV = 202;
    public static final int VC_MUSIC_PAUSE = 203;

    public static final int VC_WEATHER = 1001;

    public static final int VC_ANSWER_YES = 1;
    public static final int VC_ANSWER_NO = 2;

    // VoiceCommand types for follow-up commands, to get the target of the command
    public static final int VC_MESSAGE_BODY_REPLY = 401;
    /**
     * Reply types carry the answer to a question asked earlier in a flow; they are only meaningful
     * while currentCommand holds the flow that asked.
     */
    public static final int VC_CONTACT_NAME_REPLY = 403;
    public static final int VC_CONTACT_TYPE_REPLY = 404;

    // Voice input types for follow-up listening
    public static final int VI_COMMAND = 2000;
    /**
     * Passed to the speaker's speakThenListen to say what the next listening turn should expect.
     */
    public static final int VI_MESSAGE_BODY = 2001;
    public static final int VI_CONTACT_NAME = 2002;
    public static final int VI_CONTACT_TYPE = 2003;
    public static final int VI_MAP_SEARCH = 2004;
    public static final int VI_YES_NO = 2005;
    public static final int VI_MESSAGE_ACTION = 2006;

    // Command keywords
    public static final String[] KW_MESSAGE_REPLY = {
            context.getString(R.string.voice_reply),
            context.getString(R.string.voice_respond)};

    /**
     * Reply and read are matched with inputEquals, so the whole trimmed utterance must be exactly
     * one of these words; the groups after them only need to appear somewhere in the input.
     */
    public static final String[] KW_MESSAGE_READ = {
            context.getString(R.string.voice_read),
            context.getString(R.string.voice_reed),
            context.getString(R.string.voice_reid)};

    /**
     * The text after the matched word (or after KW_TO) becomes the contact name for the send flow.
     */
    public static final String[] KW_MESSAGE_SEND = {
            context.getString(R.string.voice_sms),
            context.getString(R.string.voice_message),
            context.getString(R.string.voice_text)};

    public static final String[] KW_CALL_VOICEMAIL = {
            context.getString(R.string.voice_voicemail)};

    public static final String[] KW_CALL_MISSED = {
            context.getString(R.string.voice_missed)};

    public static final String[] KW_CALL_LOG = {
            context.getString(R.string.voice_calls),
            context.getString(R.string.voice_log),
            context.getString(R.string.voice_history)};
    public static final String[] KW_CALL_CONTACT = {
            context.getString(R.string.voice_call),
            context.getString(R.string.voice_phone),
            context.getString(R.string.voice_dial)};

    /**
     * Checked before music, weather and answers, so any of these words sends the input to map
     * search even if other keywords are present.
     */
    public static final String[] KW_MAP_SEARCH = {
            context.getString(R.string.voice_navigate),
            context.getString(R.string.voice_find),
            context.getString(R.string.voice_nearest),
            context.getString(R.string.voice_closest),
            context.getString(R.string.voice_search),
            context.getString(R.string.voice_take),
            context.getString(R.string.voice_directions)};

    /**
     * These words alone do nothing; checkCommand also needs a play, next, previous or pause word
     * to return a music command.
     */
    public static final String[] KW_MUSIC_CONTROLS = {
            context.getString(R.string.voice_song),
            context.getString(R.string.voice_track),
            context.getString(R.string.voice_music)};

    public static final String[] KW_WEATHER = {
            context.getString(R.string.voice_weather)};

    /**
     * In checkCommand yes is tested before no, while checkCommandYesNo lets a no keyword override
     * a yes keyword.
     */
    public static final String[] KW_ANSWER_YES = {
            context.getString(R.string.voice_yes),
            context.getString(R.string.voice_yea),
            context.getString(R.string.voice_yeah),
            context.getString(R.string.voice_yup),
            context.getString(R.string.voice_sure),
            context.getString(R.string.voice_ok),
            context.getString(R.string.voice_absolutely),
            context.getString(R.string.voice_alright),
            context.getString(R.string.voice_send)  // Special case for sending messages
    };

    /**
     * findContactByVoice separately treats an utterance exactly equal to the cancel word as
     * cancelling the flow.
     */
    public static final String[] KW_ANSWER_NO = {
            context.getString(R.string.voice_no),
            context.getString(R.string.voice_nope),
            context.getString(R.string.voice_cancel),
            context.getString(R.string.voice_nevermind)};

    /**
     * The command executed last; VC_ANSWER_YES reads it to find the message body that was read
     * back for confirmation.
     */
    private static VoiceCommand previousVC = null;
    /**
     * The flow in progress (VC_MESSAGE_REPLY, VC_MESSAGE_SEND, VC_MESSAGE_READ, VC_CALL_CONTACT)
     * or -1 when none.
     */
    private static int currentCommand = -1;
    /**
     * Contact picked by findContactByVoice; its primaryNumber is what send and call use.
     */
    private static ContactItem currentContact;

    /**
     * A null command is ignored and leaves previousVC unchanged; any other command, matched or
     * not, becomes previousVC after the switch.
     */
    public static void execute(VoiceCommand vc) {
        if (vc != null) {
            Log.i(LOGTAG, "Executing voice command type " + vc.type + " with data: " + vc.data);
            switch (vc.type) {
                case VC_MAP_SEARCH:
                    // Without data there is nothing to search, so the command does nothing and
                    // says nothing.
                    if (vc.data != null)
                        GoogleMapUtils.searchMap(vc.data);
                    break;

                case VC_MAP_SEARCH_HOME:
                    // An empty preference means the address was never saved, so the user is told
                    // instead of searching.
                    String savedHomeAddr = Prefs.getString("pref_home_addr", "");
                    if (savedHomeAddr.equals(""))
                        speak(context.getString(R.string.home) +
                                " " + context.getString(R.string.addr_not_set));
                    else
                        GoogleMapUtils.searchMap(savedHomeAddr);
                    break;

                case VC_MAP_SEARCH_WORK:
                    String savedWorkAddr = Prefs.getString("pref_work_addr", "");
                    if (savedWorkAddr.equals(""))
                        speak(context.getString(R.string.work) +
                                " " + context.getString(R.string.addr_not_set));
                    else
                        GoogleMapUtils.searchMap(savedWorkAddr);
                    break;

                case VC_MAP_SEARCH_REPLY:
                    BaseActivity.mapsSearchFragment.searchLocationByString(vc.data, true);
                    break;

                case VC_MUSIC_PLAY:
                    // Codes passed to the music fragment are play 1, pause 2, next 3, previous 4;
                    // the same code goes in the bundle and to musicControl.
                    sendMusicCommand(1);
                    break;

                case VC_MUSIC_PAUSE:
                    sendMusicCommand(2);
                    break;

                case VC_MUSIC_NEXT:
                    sendMusicCommand(3);
                    break;

                case VC_MUSIC_PREV:
                    sendMusicCommand(4);
                    break;

                case VC_CALL_VOICEMAIL:
                    BaseActivity.phoneFragment.bundleInfo = true;
                    // With no voicemail number the command ends silently.
                    String vmNumber = BaseActivity.tm.getVoiceMailNumber();
                    if (vmNumber != null)
                        PhoneUtils.callNumber(vmNumber, context);
                    break;

                case VC_CALL_MISSED:
                    BaseActivity.phoneFragment.bundleInfo = true;
                    // Both flags are set explicitly so a bundle from an earlier log request cannot
                    // leave the log screen selected.
                    Bundle callInfoMissed = new Bundle();
                    callInfoMissed.putBoolean("bundle_key_launch_missed", true);
                    callInfoMissed.putBoolean("bundle_key_launch_log", false);

                    // When loadFragment returns false the bundle is not used, so the same choice
                    // is applied directly with setInitialScreen(log, missed).
                    if (!BaseActivity.loadFragment(BaseActivity.phoneFragment,
                            callInfoMissed, true, true))
                        BaseActivity.phoneFragment.setInitialScreen(false, true);
                    break;

                case VC_CALL_LOG:
                    Bundle callInfoLog = new Bundle();
                    callInfoLog.putBoolean("bundle_key_launch_log", true);
                    callInfoLog.putBoolean("bundle_key_launch_missed", false);

                    if (!BaseActivity.loadFragment(BaseActivity.phoneFragment,
                            callInfoLog, true, true))
                        BaseActivity.phoneFragment.setInitialScreen(true, false);
                    break;

                case VC_MESSAGE_REPLY:
                    if (BaseActivity.currentMessage != null) {
                        // Marks the reply flow so the following VC_MESSAGE_BODY_REPLY and
                        // VC_ANSWER_YES know the body is for the current message.
                        currentCommand = VC_MESSAGE_REPLY;
                        speakThenListen(context.getString(R.string.whats_the_message_reply,
                                BaseActivity.currentMessage.senderName), VI_MESSAGE_BODY);
                    }
                    else
                        speak(context.getString(R.string.no_new_messages));
                    break;

                case VC_MESSAGE_SEND:
                    // Test if we have SMS permission
                    if (AppUtils.hasPermission(BaseActivity.ac, "android.permission.SEND_SMS")) {
                        // Set before findContactByVoice, which resets it to -1 when the user says
                        // the cancel word.
                        currentCommand = VC_MESSAGE_SEND;
                        if (vc.data != null && !vc.data.isEmpty()) {
                            String contactName = vc.data;
                            boolean contactFound = findContactByVoice(contactName);
                            // findContactByVoice returns true only when one contact matched with
                            // at most one number; otherwise it has already asked again (name not
                            // found) or asked which number type, and the flow continues through a
                            // reply command.
                            if (contactFound && currentCommand == VC_MESSAGE_SEND) {
                                speakThenListen(context.getString(R.string.whats_the_message),
                                        VI_MESSAGE_BODY);
                            }
                        }
                        else {
                            // No name was said with the command, so the name is asked for and
                            // returns as VC_CONTACT_NAME_REPLY.
                            speakThenListen(context.getString(R.string.who_to_text),
                                    VI_CONTACT_NAME);
                        }
                    }
                    else {
                        // The send flow is not started; the user must repeat the command after
                        // granting the permission. 17 is the request code handed to
                        // requestPermissions.
                        ActivityCompat.requestPermissions(BaseActivity.ac,
                                new String[] {"android.permission.SEND_SMS"},
                                17);
                    }
                    break;

                case VC_MESSAGE_BODY_REPLY:
                    // The body is only read back here, not sent; it survives in previousVC, which
                    // VC_ANSWER_YES reads on the next turn.
                    if (currentCommand == VC_MESSAGE_REPLY) {
                        if (BaseActivity.currentMessage != null) {
                            speakThenListen(context.getString(R.string.heres_the_message) +
                                    " " + vc.data + ". " +
                                    context.getString(R.string.do_send_message), VI_YES_NO);
                        }
                        else
                            speak(context.getString(R.string.no_new_messages));
                    }
                    else if (currentCommand == VC_MESSAGE_SEND) {
                        // The send flow needs no current message, only the contact chosen earlier.
                        speakThenListen(context.getString(R.string.heres_the_message) +
                                " " + vc.data + ". " +
                                context.getString(R.string.do_send_message), VI_YES_NO);
                    }
                    break;

                // When there is no current message nothing is spoken, unlike the reply command.
                case VC_MESSAGE_READ:
                    if (BaseActivity.currentMessage != null) {
                        currentCommand = VC_MESSAGE_READ;
                        BaseActivity.speaker.speakThenListen(BaseActivity.currentMessage.message +
                                ". " + context.getString(R.string.read_reply_cancel), VI_MESSAGE_ACTION);
                    }
                    break;

                case VC_ANSWER_YES:
                    // Sending happens only if the command just before was the body read-back; any
                    // other command in between becomes previousVC and the yes does nothing.
                    if (previousVC != null && previousVC.type == VC_MESSAGE_BODY_REPLY) {

                        // Replying to last message
                        if (currentCommand == VC_MESSAGE_REPLY &&
                                BaseActivity.currentMessage != null) {

                            // Messages marked with package name SMS_APP are answered by SMS to the
                            // sender's number; all others go through the wearable notification
                            // reply.
                            boolean sendingSMS = "SMS_APP".equals(
                                    BaseActivity.currentMessage.packageName);
                            boolean sent = false;

                            // Try sending the message directly
                            if (sendingSMS) {
                                sent = AppUtils.sendSMS(
                                        BaseActivity.currentMessage.senderNumber, previousVC.data);
                            }
                            // Otherwise, use the wearable API
                            else {
                                sent = NotificationUtils.replyToWearNotification(
                                        previousVC.data, BaseActivity.currentMessage, context);
                            }

                            if (sent) {
                                // Clearing the message makes a later reply or read say there are
                                // no new messages.
                                BaseActivity.currentMessage = null;
                                speak(context.getString(R.string.message_sent));
                            }
                            else
                                speak(context.getString(R.string.message_not_sent));
                        }

                        // Sending new message
                        if (currentCommand == VC_MESSAGE_SEND) {
                            Log.i(LOGTAG, "Sending voice sms: " +
                                    currentContact.primaryNumber + " " + previousVC.data);
                            boolean smsSent = AppUtils.sendSMS(currentContact.primaryNumber,
                                    previousVC.data);

                            if (smsSent)
                                speak(context.getString(R.string.message_sent));
                            else
                                speak(context.getString(R.string.message_not_sent));
                        }
                    }
                    // Reset after any yes, sent or not, so a second yes cannot resend.
                    currentCommand = -1;
                    break;

                case VC_ANSWER_NO:
                    // Saying no after a read-back is told the message was not sent; the flow ends
                    // either way.
                    if (previousVC != null && previousVC.type == VC_MESSAGE_BODY_REPLY)
                        speak(context.getString(R.string.message_not_sent));
                    currentCommand = -1;
                    break;

                case VC_CALL_CONTACT:
                    // Set first so a cancel inside findContactByVoice clears it, and so a later
                    // VC_CONTACT_NAME_REPLY knows to call.
                    currentCommand = VC_CALL_CONTACT;
                    if (vc.data != null && !vc.data.isEmpty()) {
                        String contactName = vc.data;
                        boolean contactFound = findContactByVoice(contactName);
                        if (contactFound) {
                            PhoneUtils.callNumber(currentContact.primaryNumber, context);
                            // The call flow ends once the call is placed; if more questions are
                            // needed it stays active.
                            currentCommand = -1;
                        }
                    }
                    else {
                        speakThenListen(context.getString(R.string.who_to_call),
                                VI_CONTACT_NAME);
                    }
                    break;

                case VC_CONTACT_NAME_REPLY:
                    // Answer to who-to-text or who-to-call; a failed match asks again inside
                    // findContactByVoice, looping until a match or cancel.
                    String spokenContactName = vc.data;
                    boolean contactFound = findContactByVoice(spokenContactName);
                    if (contactFound) {
                        if (currentCommand == VC_MESSAGE_SEND)
                            speakThenListen(context.getString(R.string.whats_the_message),
                                    VI_MESSAGE_BODY);

                        if (currentCommand == VC_CALL_CONTACT) {
                            PhoneUtils.callNumber(currentContact.primaryNumber, context);
                            currentCommand = -1;
                        }
                    }
                    break;

                case VC_CONTACT_TYPE_REPLY:
                    if (currentContact != null) {
                        String spokenContactType = vc.data;
                        // Besides returning the number, this writes it to
                        // currentContact.primaryNumber, which the call below uses.
                        String primaryNumber = findContactNumberTypeByVoice(spokenContactType);
                        if (primaryNumber != null) {
                            if (currentCommand == VC_MESSAGE_SEND)
                                speakThenListen(context.getString(R.string.whats_the_message),
                                        VI_MESSAGE_BODY);

                            if (currentCommand == VC_CALL_CONTACT) {
                                PhoneUtils.callNumber(currentContact.primaryNumber, context);
                                currentCommand = -1;
                            }
                        }
                    }
                    break;

                case VC_WEATHER:
                    WeatherUpdater.speakWeather();
                    break;
            }
            // Stored after the switch so each case still sees the command that came before it.
            previousVC = vc;
        }
    }

    /**
     * Sets MusicFragment.bundleInfo before loading, and passes KEEP_DRAWER_CLOSED in the bundle
     * along with the control code.
     */
    private static void sendMusicCommand(int musicControl) {
        MusicFragment.bundleInfo = true;
        Bundle musicInfo = new Bundle();
        musicInfo.putInt("bundle_key_music_control", musicControl);
        musicInfo.putBoolean("KEEP_DRAWER_CLOSED", true);

        // If loadFragment returns false the bundle is not used, so the control is sent to the
        // fragment directly.
        if (!BaseActivity.loadFragment(BaseActivity.musicFragment, musicInfo, true, true))
            BaseActivity.musicFragment.musicControl(musicControl);
    }

    /**
     * Picks the contact whose name scores highest by AppUtils.getStringSimilarity, above 0.5. A
     * spoken name with a space is compared with each full contact name; a single word only with
     * the contact's first word, so a one-word utterance is compared with the first word of every
     * name. Returns true only when a contact matched and has one number or fewer. Cancel (exact
     * match to the cancel word, case-sensitive) returns false and ends the flow.
     */
    private static boolean findContactByVoice(String spokenContactName) {
        boolean found = false;
        if (spokenContactName.equals(context.getString(R.string.voice_cancel)))
            currentCommand = -1;

        else {
            // Cleared first so a contact from an earlier flow is never reused when nothing matches
            // now.
            currentContact = null;
            double highestSimilarity = 0;
            for (ContactItem ci : BaseActivity.contactItems) {

                String name;
                if (spokenContactName.contains(" "))
                    name = ci.name; // Check full name
                else
                    name = ci.name.split(" ")[0]; // Check first name

                double similarity = AppUtils.getStringSimilarity(
                        name.toLowerCase(), spokenContactName.toLowerCase());
                // Strict comparisons mean a score of exactly 0.5 never matches and, among equal
                // scores, the earlier contact in the list is kept.
                if (similarity > 0.5 && similarity > highestSimilarity) {
                    Log.i(LOGTAG, "Comparing " + name + " to " +
                            spokenContactName + ". Similarity: " + similarity);
                    currentContact = ci;
                    highestSimilarity = similarity;
                }
            }

            // No match asks for the name again with VI_CONTACT_NAME, so the answer returns as
            // VC_CONTACT_NAME_REPLY and currentCommand is kept.
            if (currentContact == null)
                speakThenListen(context.getString(
                        R.string.contact_not_found, spokenContactName), VI_CONTACT_NAME);

            else  if (currentContact.numbersAndTypes.size() > 1)
                speakContactNumberTypes();

            else
                found = true;
        }
        return found;
    }

    /**
     * Matches the spoken number type against each contact's [number, type] pair with a stricter
     * threshold of 0.7. On no match it repeats the list of types and returns null, so the flow
     * waits for another VC_CONTACT_TYPE_REPLY.
     */
    private static String findContactNumberTypeByVoice(String spokenContactType) {
        if (currentContact != null) {
            String foundNumber = null;
            double highestSimilarity = 0;
            for (String[] nt : currentContact.numbersAndTypes) {
                double similarity = AppUtils.getStringSimilarity(
                        nt[1].toLowerCase(), spokenContactType.toLowerCase());
                if (similarity > 0.7 && similarity > highestSimilarity) {
                    Log.i(LOGTAG, "Comparing " + nt[1] + " to " +
                            spokenContactType + ". Similarity: " + similarity);
                    foundNumber = nt[0];
                    // Overwritten on each better match, so after the loop the contact holds the
                    // best-scoring number.
                    currentContact.primaryNumber = foundNumber;
                    highestSimilarity = similarity;
                }
            }
            if (foundNumber != null) return foundNumber;
            speakContactNumberTypes();
        }
        return null;
    }

    /**
     * With types A and B and separator S from voice_or, the loop builds " S A S B", and
     * replaceFirst removes the leading " S " to give "A S B", spoken as the question.
     */
    private static void speakContactNumberTypes() {
        // Ask the specific contact type
        String allTypes = "";
        for (String[] nt : currentContact.numbersAndTypes)
            allTypes += " " + context.getString(R.string.voice_or) + " " + nt[1];

        speakThenListen(allTypes.replaceFirst(" " + context.getString(R.string.voice_or) + " ", ""),
                VI_CONTACT_TYPE);
    }

    /**
     * Groups are tried in a fixed order and only the first match counts, so reply and read beat
     * send, send beats calls, and calls beat maps. Returns null when nothing matches. Send, call
     * and map search carry the text after the keyword as data; the others carry none.
     */
    public static VoiceCommand checkCommand(String input) {
        VoiceCommand command = null;

        if (inputEquals(input, KW_MESSAGE_REPLY)) {
            command = new VoiceCommand(null, VC_MESSAGE_REPLY);
        }

        else if (inputEquals(input, KW_MESSAGE_READ)) {
            command = new VoiceCommand(null, VC_MESSAGE_READ);
        }

        else if (inputContains(input, KW_MESSAGE_SEND) != null) {
            // inputContains returns the raw keyword that occurred latest, which extractData needs
            // to find where the data starts.
            String foundKeyword = inputContains(input, KW_MESSAGE_SEND);
            String data = extractData(input, foundKeyword);
            command = new VoiceCommand(null, VC_MESSAGE_SEND, data);
        }

        else if (inputContains(input, KW_CALL_VOICEMAIL) != null) {
            command = new VoiceCommand(null, VC_CALL_VOICEMAIL);
        }

        else if (inputContains(input, KW_CALL_MISSED) != null) {
            command = new VoiceCommand(null, VC_CALL_MISSED);
        }

        else if (inputContains(input, KW_CALL_LOG) != null) {
            command = new VoiceCommand(null, VC_CALL_LOG);
        }

        else if (inputContains(input, KW_CALL_CONTACT) != null) {
            String foundKeyword = inputContains(input, KW_CALL_CONTACT);
            String data = extractData(input, foundKeyword);
            command = new VoiceCommand(null, VC_CALL_CONTACT, data);
        }

        else if (inputContains(input, KW_MAP_SEARCH) != null) {
                String foundKeyword = inputContains(input, KW_MAP_SEARCH);

            // The home word must also end the input; otherwise the whole phrase is treated as an
            // ordinary search query.
            if (inputContains(input, new String[] {context.getString(R.string.voice_home)})
                        != null && input.endsWith(context.getString(R.string.voice_home)))
                    command = new VoiceCommand(null, VC_MAP_SEARCH_HOME);

            else if (inputContains(input, new String[] {context.getString(R.string.voice_work)})
                        != null && input.endsWith(context.getString(R.string.voice_work)))
                    command = new VoiceCommand(null, VC_MAP_SEARCH_WORK);

            else {
                String data = extractData(input, foundKeyword);
                command = new VoiceCommand(null, VC_MAP_SEARCH, data);
            }
        }

        else {
            // Music commands return at once; a music word without a control word falls through to
            // weather and the yes and no checks below.
            if (inputContains(input, KW_MUSIC_CONTROLS) != null) {

                if (inputContains(input, new String[] {context.getString(R.string.voice_play)}) != null)
                    return new VoiceCommand(null, VC_MUSIC_PLAY);

                else if (inputContains(input, new String[] {context.getString(R.string.voice_next),
                        context.getString(R.string.voice_skip)}) != null)
                    return new VoiceCommand(null, VC_MUSIC_NEXT);

                else if (inputContains(input, new String[] {context.getString(R.string.voice_previous),
                        context.getString(R.string.voice_last)}) != null)
                    return new VoiceCommand(null, VC_MUSIC_PREV);

                else if (inputContains(input, new String[] {context.getString(R.string.voice_pause),
                        context.getString(R.string.voice_stop)}) != null)
                    return new VoiceCommand(null, VC_MUSIC_PAUSE);
            }

            // Music keywords without a control word fall through to the remaining checks
            if (inputContains(input, KW_WEATHER) != null) {
                command = new VoiceCommand(null, VC_WEATHER);
            }

            else if (inputContains(input, KW_ANSWER_YES) != null) {
                command = new VoiceCommand(null, VC_ANSWER_YES);
            }

            else if (inputContains(input, KW_ANSWER_NO) != null) {
                command = new VoiceCommand(null, VC_ANSWER_NO);
            }
        }

        return command;
    }

    /**
     * Anything without a yes keyword counts as no, including input that matches nothing. A no
     * keyword wins over a yes keyword, so "no, don't send it" is no.
     */
    public static VoiceCommand checkCommandYesNo(String input) {
        VoiceCommand command;

        String foundKeyword = inputContains(input, KW_ANSWER_YES);
        if (foundKeyword != null && inputContains(input, KW_ANSWER_NO) == null)
            command = new VoiceCommand(null, VC_ANSWER_YES);
        else
            command = new VoiceCommand(null, VC_ANSWER_NO);

        return command;
    }

    /**
     * Returns the keyword whose formatted form occurs latest in the lowercased input, or null when
     * none occurs, since lastIndexOf gives -1 and -1 is not greater than the start value. For
     * keywords A at index 3 and B at index 10, B is returned; on equal indexes the earlier keyword
     * in the array wins.
     */
    private static String inputContains(String input, String[] keywords) {
        input = input.toLowerCase(Locale.getDefault());

        String foundWord = null;
        int wordIndex = -1;

        // Find the highest index of a given group of keywords
        for (String keyword : keywords) {
            String originalWord = keyword;
            // The formatted form is what is searched, but the keyword is returned as given so
            // callers can pass it on.
            keyword = AppUtils.formatKeyword(input, keyword);

            if (input.lastIndexOf(keyword) > wordIndex) {
                wordIndex = input.lastIndexOf(keyword);
                foundWord = originalWord;
            }

        }
        return foundWord;
    }

    /**
     * The input is lowercased and trimmed but the keywords are compared as they are, so only a
     * keyword written in lowercase can match.
     */
    private static boolean inputEquals(String input, String[] keywords) {
        input = input.toLowerCase(Locale.getDefault()).trim();
        for (String keyword : keywords)
            if (keyword.equals(input))
                return true;
        return false;
    }

    private static String extractData(String input, String keyword) {
        Log.i(LOGTAG, "Extracting data, input:'" + input + "' keyword:'" + keyword + "'");

        // Find which keyword appears latest in the string, we'll start from there. It is found in
        // a lowercased copy, and the data is cut from the original text.
        String lowerInput = input.toLowerCase(Locale.getDefault());
        // Of the command keyword and KW_TO, the one said later marks the start, so for "keyword to
        // X" the data is the text after the later word.
        String keywordAfter = AppUtils.formatKeyword(lowerInput,
                inputContains(input, new String[] {keyword, KW_TO}));
        Log.i(LOGTAG, "Extracting data after to, keyword:'" + keywordAfter + "'");

        String data = null;

        if (input != null) {
            try {
                // The index is found in the lowercased copy but applied to the original, so the
                // data keeps the user's capitalisation. If the substring fails, data stays null,
                // which execute treats as no name given.
                data = input.substring(lowerInput.lastIndexOf(keywordAfter) + keywordAfter.length());
            }
            catch (IndexOutOfBoundsException ignored) {}
        }

        Log.i(LOGTAG, "Extracted data:" + data);
        return data;
    }

    /**
     * When no speaker is available nothing is said or listened for, and the flow simply waits.
     */
    private static void speakThenListen(String text, int voiceInputType) {
        if (BaseActivity.speaker != null)
            BaseActivity.speaker.speakThenListen(text, voiceInputType);
    }

    private static void speak(String text) {
        if (BaseActivity.speaker != null) {
            // Sets the voice fragment's input type to -1 before speaking; speakThenListen leaves
            // the input type to the speaker's speakThenListen, which gets the VI_ value.
            BaseActivity.voiceFragment.setInputType(-1);
            BaseActivity.speaker.speak(text);
        }
    }

}
