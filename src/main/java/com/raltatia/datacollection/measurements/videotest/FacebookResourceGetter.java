package com.raltatia.datacollection.measurements.videotest;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.utils.NetworkDetector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the stream URL in a video page: the high-definition source if the page names one, else
 * the standard one.
 */
public class FacebookResourceGetter extends ResourceGetter {
    private static final Pattern HD_SOURCE = Pattern.compile("\"?hd_src\"?\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern SD_SOURCE = Pattern.compile("\"?sd_src\"?\\s*:\\s*\"([^\"]+)\"");

    public FacebookResourceGetter(@NonNull NetworkDetector networkDetector, @NonNull String baseUrl) {
        super(networkDetector);
    }

    @Override
    public final VideoResource parse(@NonNull String page) {
        VideoResource resource = new EmptyVideoResource();
        for (Pattern pattern : new Pattern[]{HD_SOURCE, SD_SOURCE}) {
            Matcher matcher = pattern.matcher(page);
            if (matcher.find()) {
                // The page writes slashes escaped as in JSON.
                resource.setUrl(matcher.group(1).replace("\\/", "/"));
                break;
            }
        }
        return resource;
    }
}
