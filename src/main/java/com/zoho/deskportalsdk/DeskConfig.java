package com.zoho.deskportalsdk;

import com.zoho.deskportalsdk.android.util.DeskConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The caller's settings for initDesk and startDeskHomeScreen: which modules show, the language and
 * a logs file to attach to new tickets. Built with DeskConfig.Builder.
 */
public class DeskConfig {

    private final HashMap<String, Object> map;

    private DeskConfig(HashMap<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> toMap() {
        return new HashMap<>(map);
    }

    public static class Builder {

        private final HashMap<String, Object> map = new HashMap<>();

        public Builder showKB(boolean show) {
            map.put(DeskConstants.SHOW_KB, show);
            return this;
        }

        public Builder showCommunity(boolean show) {
            map.put(DeskConstants.SHOW_COMMUNITY, show);
            return this;
        }

        public Builder showCreateTicket(boolean show) {
            map.put(DeskConstants.SHOW_CREATE_TICKET, show);
            return this;
        }

        public Builder showMyTickets(boolean show) {
            map.put(DeskConstants.SHOW_MY_TICKETS, show);
            return this;
        }

        public Builder language(String language) {
            map.put(DeskConstants.LANGUAGE, language);
            return this;
        }

        public Builder logsFilePath(String path) {
            map.put(DeskConstants.LOGS_FILE_PATH, path);
            return this;
        }

        public DeskConfig build() {
            return new DeskConfig(new HashMap<>(map));
        }
    }
}
