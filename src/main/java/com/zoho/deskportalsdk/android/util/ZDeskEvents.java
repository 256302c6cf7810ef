package com.zoho.deskportalsdk.android.util;

/**
 * The names that a screen reports to the caller's DeskEventsCallback: where, what, from where and
 * which action.
 */
public class ZDeskEvents {

    public enum ScreenName {
        KB_CATEGORIES, KB_SUB_CATEGORIES, KB_ARTICLE_DETAILS, COMMUNITY_TOPICS_LIST, COMMUNITY_TOPIC_REPLY
    }

    public enum Event {
        LAUNCH, CLICK, AUTO_NAVIGATE
    }

    public enum SourceOfTheEvent {
        KB_CATEGORIES_LIST, KB_SUB_CATEGORIES_LIST, ARTICLES_LIST, KB_SEARCH, KB_RELATED_ARTICLES,
        KB_LAUNCH_WITH_ARTICLE_ID, KB_LAUNCH_WITH_PERMA_LINK, COMMUNITY_SEARCH, TOPIC_LAUNCH_WITH_TOPIC_ID
    }

    public enum ActionName {
        KB_CATEGORY_CLICK, KB_SUB_CATEGORY_CLICK, KB_ARTICLE_CLICK, KB_ARTICLE_UP_VOTE, KB_ARTICLE_DOWN_VOTE,
        COMMUNITY_TOPIC_LIST_CLICK, COMMUNITY_REPLY_SUBMIT, COMMUNITY_REPLY_CANCEL
    }
}
