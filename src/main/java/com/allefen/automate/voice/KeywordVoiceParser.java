/*
 * Maps recognized speech to voice intents, yes/no answers, navigation targets and music actions by
 * keyword search, using keyword strings resolved from string resources through
 * AppUtils.formatString. findBestMatch is the shared core: it lowercases the heard text and
 * returns the keyword whose padded form occurs furthest to the right, or null. parseIntent and
 * parseAnswer store the keyword they matched in the instance field matchedKeyword, and
 * extractContactName reads it back. Contact names should therefore be extracted after parseIntent
 * has run on the same phrase, with no parseAnswer call in between. The static keyword maps are
 * unmodifiable, and their order decides ties between groups.
 */
package com.allefen.automate.voice;

import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.music.MusicPlayer;
import com.allefen.automate.settings.SharedPrefs;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Keyword based parser for voice commands and answers.
 */
public class KeywordVoiceParser extends AbstractVoiceController {
    /**
     * Keys are visited in insertion order, and parseIntent returns the first intent whose list
     * has any match. Reordering the puts changes which intent wins when a phrase holds keywords of
     * several intents: CALL_LOG comes before CALL, so "call log" opens the log. Strings are
     * resolved once, when the class loads.
     */
    private static final Map<VoiceIntent, String[]> commandKeywords = Collections.unmodifiableMap(
            new LinkedHashMap<VoiceIntent, String[]>() {{
                put(VoiceIntent.WEATHER,
                        new String[]{
                                AppUtils.formatString(R.string.voice_weather)
                        });
                put(VoiceIntent.VOICEMAIL,
                        new String[]{
                                AppUtils.formatString(R.string.voice_voicemail)
                        });
                // MISSED_CALLS is tried before CALL_LOG and CALL, so a phrase with a missed
                // keyword and a calls keyword resolves to MISSED_CALLS.
                put(VoiceIntent.MISSED_CALLS,
                        new String[]{
                                AppUtils.formatString(R.string.voice_missed)
                        });
                put(VoiceIntent.CALL_LOG,
                        new String[]{
                                AppUtils.formatString(R.string.voice_calls),
                                AppUtils.formatString(R.string.voice_log),
                                AppUtils.formatString(R.string.voice_history)
                        });
                put(VoiceIntent.CALL,
                        new String[]{
                                AppUtils.formatString(R.string.voice_call),
                                AppUtils.formatString(R.string.voice_phone),
                                AppUtils.formatString(R.string.voice_dial)
                        });
                // SEND_MESSAGE precedes READ_MESSAGE and REPLY_MESSAGE, so a phrase holding a
                // message or text keyword becomes SEND_MESSAGE even if it also holds read or reply
                // keywords.
                put(VoiceIntent.SEND_MESSAGE,
                        new String[]{
                                AppUtils.formatString(R.string.voice_sms),
                                AppUtils.formatString(R.string.voice_message),
                                AppUtils.formatString(R.string.voice_text)
                        });
                put(VoiceIntent.READ_MESSAGE,
                        new String[]{
                                AppUtils.formatString(R.string.voice_read),
                                AppUtils.formatString(R.string.voice_reed),
                                AppUtils.formatString(R.string.voice_reid),
                        });
                // REPLY_MESSAGE comes after READ_MESSAGE, so a phrase with both a read keyword and
                // a reply keyword is read, not replied to.
                put(VoiceIntent.REPLY_MESSAGE,
                        new String[]{
                                AppUtils.formatString(R.string.voice_reply),
                                AppUtils.formatString(R.string.voice_respond)
                        });
                put(VoiceIntent.NAVIGATE,
                        new String[]{
                                AppUtils.formatString(R.string.voice_navigate),
                                AppUtils.formatString(R.string.voice_find),
                                AppUtils.formatString(R.string.voice_nearest),
                                AppUtils.formatString(R.string.voice_closest),
                                AppUtils.formatString(R.string.voice_search),
                                AppUtils.formatString(R.string.voice_take),
                                AppUtils.formatString(R.string.voice_directions)
                        });
                put(VoiceIntent.MUSIC_CONTROL,
                        new String[]{
                                AppUtils.formatString(R.string.voice_song),
                                AppUtils.formatString(R.string.voice_track),
                                AppUtils.formatString(R.string.voice_music)
                        });
                // CANCEL is tried last, so a phrase that also holds any earlier intent's keyword
                // runs that intent instead of cancelling.
                put(VoiceIntent.CANCEL,
                        new String[]{
                                AppUtils.formatString(R.string.voice_cancel)
                        });
            }});

    /**
     * parseAnswer returns the first key in insertion order with any match. NO is put first, so a
     * reply with both a yes-word and a no-word gets NO. The voice_cancel string is also the
     * CANCEL command keyword.
     */
    private static final Map<Answer, String[]> answerKeywords = Collections.unmodifiableMap(
            new LinkedHashMap<Answer, String[]>() {{
                put(Answer.NO,
                        new String[]{
                                AppUtils.formatString(R.string.voice_no),
                                AppUtils.formatString(R.string.voice_nope),
                                AppUtils.formatString(R.string.voice_cancel),
                                AppUtils.formatString(R.string.voice_nevermind)
                        });
                put(Answer.YES,
                        new String[]{
                                AppUtils.formatString(R.string.voice_yes),
                                AppUtils.formatString(R.string.voice_yea),
                                AppUtils.formatString(R.string.voice_yeah),
                                AppUtils.formatString(R.string.voice_yup),
                                AppUtils.formatString(R.string.voice_sure),
                                AppUtils.formatString(R.string.voice_ok),
                                AppUtils.formatString(R.string.voice_absolutely),
                                AppUtils.formatString(R.string.voice_alright),
                                AppUtils.formatString(R.string.voice_send)
                        });
            }});

    /**
     * Keyword found by the latest parseIntent or parseAnswer call, or null if that call matched
     * nothing; extractContactName uses it as the starting keyword for the name.
     */
    private String matchedKeyword;

    /**
     * Shared second anchor for extractContactName, letting phrases like "message to Anna" cut the
     * name after this word rather than after the command keyword.
     */
    private static final String toKeyword = AppUtils.formatString(R.string.voice_to);

    /***
     * Constructor for a KeywordVoiceParser object.
     *
     * @param actionBridge Executor of the recognised voice actions.
     * @param ttsEngine    Speaker used for text to speech output.
     */
    public KeywordVoiceParser(VoiceActionExecutor actionBridge, TtsSpeaker ttsEngine) {
        super(actionBridge, ttsEngine);
    }

    /**
     * Returns the keyword whose padded form appears furthest right in the text. For example, if
     * the padded "call" last occurs at index 0 and the padded "phone" at index 12, "phone" is
     * returned. Within one group the rightmost keyword wins, but across groups the callers' map
     * order decides.
     */
    private String findBestMatch(String heardText, String[] keywords) {
        heardText = heardText.toLowerCase(Locale.getDefault());
        String bestMatch = null;
        int lastIndex = -1;

        for (String word : keywords) {
            // Keywords are lowercased too, with the default locale like the text, so matching
            // ignores case.
            word = word.toLowerCase();
            String paddedWord = AppUtils.padWithSpaces(heardText, word);
            // The strict comparison keeps the earlier keyword on a tie, and starting lastIndex at
            // -1 lets any found position count.
            if (heardText.lastIndexOf(paddedWord) > lastIndex) {
                lastIndex = heardText.lastIndexOf(paddedWord);
                bestMatch = word;
            }
        }

        // Null when no padded keyword occurs anywhere in the text.
        return bestMatch;
    }

    //Find the last keyword match used in the command
    //Extract data to the right of the matched keyword ("to" or "call" keywords)
    @Override
    public String extractContactName(String heardText) {
        String bestMatch;
        // Two candidates: the command keyword matched by the latest parse and the "to" word;
        // whichever occurs later in the phrase marks where the name begins.
        String[] keywords = {
                matchedKeyword,
                toKeyword
        };

        // For example, in "send a message to Sam", "to" lies right of the matched "message", so
        // the name is taken from after "to".
        bestMatch = findBestMatch(heardText, keywords);
        // Re-padded against a lowercased copy of the text. lastIndexOf below runs on that copy,
        // while the name is cut from the original-case text.
        bestMatch = AppUtils.padWithSpaces(heardText.toLowerCase(Locale.getDefault()), bestMatch);

        Timber.d("Extracting data after to, keyword:'%s'", bestMatch);

        String contactName = null;
        try {
            if (heardText != null) {
                int lastIndex = heardText.toLowerCase(Locale.getDefault()).lastIndexOf(bestMatch);
                // Everything after the end of the padded keyword becomes the name, keeping the
                // original capitalisation.
                contactName = heardText.substring(lastIndex + bestMatch.length());
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
        Timber.d("Extracted data:%s", contactName);
        return contactName;
    }

    @Override
    Answer parseAnswer(String heardText) {
        heardText = heardText.toLowerCase();
        for (Map.Entry<Answer, String[]> entry : answerKeywords.entrySet()) {
            Answer answer = entry.getKey();
            String[] keywords = entry.getValue();
            // matchedKeyword is overwritten for each group tried, so when no group matches it ends
            // up null.
            matchedKeyword = findBestMatch(heardText, keywords);
            // The first group in insertion order with any hit wins, even when a later group's
            // keyword sits further right.
            if (matchedKeyword != null) {
                return answer;
            }
        }

        // Returned when no keyword of any answer group occurs in the text.
        return Answer.INVALID;
    }

    @Override
    protected VoiceIntent parseIntent(String heardText) {
        heardText = heardText.toLowerCase();
        for (Map.Entry<VoiceIntent, String[]> entry : commandKeywords.entrySet()) {
            VoiceIntent command = entry.getKey();
            String[] keywords = entry.getValue();
            // As in parseAnswer, this field holds the winning intent's keyword, which
            // extractContactName later reads.
            matchedKeyword = findBestMatch(heardText, keywords);
            if (matchedKeyword != null) {
                return command;
            }
        }

        // Returned when none of the intent groups has a keyword in the phrase.
        return VoiceIntent.DIDNT_UNDERSTAND;
    }

    @Override
    protected boolean isAddressSet(String heardText) {
        // Detect "home" and "work" keywords and handle them specially
        String[] homeKeywords = {
                AppUtils.formatString(R.string.voice_home)
        };
        // Home is checked before work, so a phrase containing both keywords goes to the home
        // address.
        if (findBestMatch(heardText, homeKeywords) != null) {
            String homeAddress = SharedPrefs.getString("pref_home_addr", (String) null);
            // An unset or empty saved address stops here without opening the map, so the caller
            // can tell that no address is stored.
            if (TextUtils.isEmpty(homeAddress)) {
                return false;
            } else {
                MapUtils.showSearchMap(homeAddress);
                return true;
            }
        }

        String[] workKeywords = {
                AppUtils.formatString(R.string.voice_work)
        };
        if (findBestMatch(heardText, workKeywords) != null) {
            String workAddress = SharedPrefs.getString("pref_work_addr", (String) null);
            if (TextUtils.isEmpty(workAddress)) {
                return false;
            } else {
                MapUtils.showSearchMap(workAddress);
                return true;
            }
        }

        // With no home or work keyword, the whole heard phrase, command words included, becomes
        // the map search query.
        MapUtils.showSearchMap(heardText);
        return true;
    }

    @Override
    MusicPlayer.MediaCommand2 parseMusicAction(String heardText) {
        String[] playKeywords = {
                AppUtils.formatString(R.string.voice_play)
        };
        if (findBestMatch(heardText, playKeywords) != null) {
            return MusicPlayer.MediaCommand2.PLAY;
        }

        String[] nextKeywords = {
                AppUtils.formatString(R.string.voice_next),
                AppUtils.formatString(R.string.voice_skip)
        };
        if (findBestMatch(heardText, nextKeywords) != null) {
            return MusicPlayer.MediaCommand2.NEXT;
        }

        String[] prevKeywords = {
                AppUtils.formatString(R.string.voice_previous),
                AppUtils.formatString(R.string.voice_last)
        };
        // The "last" keyword belongs to this group, so "last song" selects the previous track.
        if (findBestMatch(heardText, prevKeywords) != null) {
            return MusicPlayer.MediaCommand2.PREV;
        }

        String[] pauseKeywords = {
                AppUtils.formatString(R.string.voice_pause),
                AppUtils.formatString(R.string.voice_stop)
        };
        if (findBestMatch(heardText, pauseKeywords) != null) {
            return MusicPlayer.MediaCommand2.PAUSE;
        }

        // NONE when the phrase holds no keyword of any music group.
        return MusicPlayer.MediaCommand2.NONE;
    }
}
