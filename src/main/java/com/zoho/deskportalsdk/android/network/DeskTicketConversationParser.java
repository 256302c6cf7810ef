package com.zoho.deskportalsdk.android.network;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Reads a ticket's conversation reply ({"data": [...]}): each item is a thread or a comment, as
 * its "type" says.
 */
public class DeskTicketConversationParser {

    public DeskTicketConversationsResponse parse(String json) {
        Gson gson = new Gson();
        ArrayList<DeskTicketConversationResponse> conversations = new ArrayList<>();
        JsonObject root = new JsonParser().parse(json).getAsJsonObject();
        JsonArray data = root.has("data") ? root.getAsJsonArray("data") : new JsonArray();
        for (JsonElement item : data) {
            String type = item.getAsJsonObject().has("type") ? item.getAsJsonObject().get("type").getAsString() : "thread";
            if ("comment".equals(type)) {
                conversations.add(gson.fromJson(item, DeskTicketCommentResponse.class));
            } else {
                conversations.add(gson.fromJson(item, DeskTicketThreadResponse.class));
            }
        }
        DeskTicketConversationsResponse response = new DeskTicketConversationsResponse();
        response.setData(conversations);
        return response;
    }
}
