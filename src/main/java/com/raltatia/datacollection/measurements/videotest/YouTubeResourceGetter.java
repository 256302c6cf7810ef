/*
 * Chooses YouTube stream URLs for a requested quality out of a block of stream info text. The
 * constructor maps the quality string to a video itag preference and, for video-only choices, to
 * an audio itag preference as well. parse decodes the text, splits it into candidate URLs, and
 * keeps those whose itag query value matches and whose HTTP status check succeeds. With an audio
 * preference the result is an EmptyAudioVideoResource filled with a video URL and an audio URL;
 * otherwise it is a single-URL EmptyVideoResource.
 */
package com.raltatia.datacollection.measurements.videotest;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.utils.NetworkDetector;
import com.raltatia.datacollection.utils.NetworkUtils;
import com.raltatia.datacollection.utils.Utils;

public class YouTubeResourceGetter extends ResourceGetter {

    /**
     * Every constructor path assigns this, with HD720_AUDIOVIDEO_MP4 as the fallback.
     */
    @NonNull
    private YoutubePreference preference;
    /**
     * Non-null only when the override is on and the quality string is not empty, "SD" or "HD";
     * parse takes its presence as the signal to search for separate audio and video URLs.
     */
    @Nullable
    private YoutubePreference audioPreference;

    public YouTubeResourceGetter(@NonNull NetworkDetector networkDetector,
                                 @NonNull String qualityString,
                                 boolean useItagOverride) {
        super(networkDetector);

        if (TextUtils.isEmpty(qualityString)) {
            preference = YoutubePreference.HD720_AUDIOVIDEO_MP4;
            return;
        }

        // Anything but "SD" lands on HD720_AUDIOVIDEO_MP4 and stays there without the override, so
        // "HD_1080" with the override off still gets the combined HD720 format.
        preference = qualityString.equals("SD")
                ? YoutubePreference.SD360_AUDIOVIDEO_MP4
                : YoutubePreference.HD720_AUDIOVIDEO_MP4;

        // "SD" and "HD" keep the combined audio/video formats
        if (qualityString.equals("HD") || qualityString.equals("SD")) {
            return;
        }

        // With the itag override enabled, SD_144, SD_240, SD_360, SD_480, HD_720, HD_1080, HD_1440, HD_2160 and HD_4320
        // select video-only itags
        if (useItagOverride) {
            switch (qualityString) {
                case "SD_144":
                    preference = YoutubePreference.SD144_VIDEO_MP4;
                    break;
                case "SD_240":
                    preference = YoutubePreference.SD240_VIDEO_MP4;
                    break;
                case "SD_360":
                    preference = YoutubePreference.SD360_VIDEO_MP4;
                    break;
                case "SD_480":
                    preference = YoutubePreference.SD480_VIDEO_MP4;
                    break;
                case "HD_720":
                    preference = YoutubePreference.HD720_VIDEO_MP4;
                    break;
                case "HD_1080":
                    preference = YoutubePreference.HD1080_VIDEO_MP4;
                    break;
                case "HD_1440":
                    preference = YoutubePreference.HD1440_VIDEO_MP4;
                    break;
                case "HD_2160":
                    preference = YoutubePreference.HD4K_VIDEO_WEBM;
                    break;
                case "HD_4320":
                    preference = YoutubePreference.HD8K_VIDEO_WEBM;
                    break;
                default:
                    preference = YoutubePreference.HD720_VIDEO_MP4;
                    break;
            }
            // video-only formats have no audio, so the audio stream is fetched separately
            audioPreference = YoutubePreference.AUDIO_MP4;
        }
    }

    enum YoutubePreference {
        SD360_AUDIOVIDEO_MP4(18),
        HD720_AUDIOVIDEO_MP4(22),
        HD8K_VIDEO_WEBM(272),
        HD4K_VIDEO_WEBM(313),
        HD1440_VIDEO_MP4(264),
        HD1080_VIDEO_MP4(137),
        HD720_VIDEO_MP4(136),
        SD480_VIDEO_MP4(135),
        SD360_VIDEO_MP4(134),
        SD240_VIDEO_MP4(133),
        SD144_VIDEO_MP4(160),
        AUDIO_MP4(140);

        int itag;

        YoutubePreference(int itag) {
            this.itag = itag;
        }
    }

    /**
     * Empty input never matches, and toFullUrl yields empty input for empty pieces; a parse
     * failure gives -1, which no constant carries.
     */
    private static boolean matchesItag(@NonNull String urlString, int itag) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }
        return parseItag(urlString) == itag;
    }

    @NonNull
    private static String toFullUrl(String rawUrl) {
        if (!TextUtils.isEmpty(rawUrl)) {
            return "https://r" + rawUrl.split(";")[0];
        }
        return "";
    }

    @VisibleForTesting
    private static int parseItag(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("itag")) {
            try {
                // Takes the text between the first "itag=" and the next "&", so
                // "...?itag=136&dur=5" gives 136. A missing "=", an empty or trailing value, or
                // non-digits throw, and the catch turns that into -1.
                return Integer.parseInt(url.split("itag=")[1].split("&")[0]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ignored) {

            }
        }
        return -1;
    }

    @Override
    public final VideoResource parse(@NonNull String infoLines) {
        final VideoResource resource = new EmptyVideoResource();
        if (TextUtils.isEmpty(infoLines)) {
            return resource;
        }

        final String decodedInfo = Utils.urlDecodeRepeatedly(infoLines, "UTF-8");
        final String[] urls = decodedInfo.split("https://r");

        int itag = preference.itag;

        if (audioPreference != null) {
            // pick a reachable video url and a reachable audio url
            final EmptyAudioVideoResource resource1 = new EmptyAudioVideoResource();
            int itagAudio = audioPreference.itag;
            for (String url : urls) {
                url = toFullUrl(url);
                // Because of the && order, only URLs carrying a wanted itag trigger a status
                // request; a video-itag URL that fails its check still falls through to the audio
                // test.
                if (matchesItag(url, itag) && NetworkUtils.isSuccessfulStatus(NetworkUtils.getHttpStatusCode(url))) {
                    resource1.setVideoUrl(url);
                } else if (matchesItag(url, itagAudio) && NetworkUtils.isSuccessfulStatus(NetworkUtils.getHttpStatusCode(url))) {
                    resource1.audioUrl = url;
                }
                // The loop stops once isComplete reports true; if the candidates run out first,
                // the partly filled resource is returned.
                if (resource1.isComplete()) {
                    return resource1;
                }
            }
            return resource1;
        } else {
            // get the first video at this quality setting
            final VideoResource resource1 = new EmptyVideoResource();
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    url = toFullUrl(url);
                    if (matchesItag(url, itag) && NetworkUtils.isSuccessfulStatus(NetworkUtils.getHttpStatusCode(url))) {
                        resource1.setUrl(url);
                    }
                    // Stops at the first completed resource, so later matching URLs are never
                    // requested.
                    if (resource1.isComplete()) {
                        break;
                    }
                }
            }
            return resource1;
        }
    }
}
