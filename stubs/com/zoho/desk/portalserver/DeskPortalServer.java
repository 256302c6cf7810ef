// Stand-in for the desk portal server (it cannot be reached): answers the portal API that com.zoho.deskportalsdk calls, on this machine.
package com.zoho.desk.portalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Serves http://127.0.0.1:port/portal/api/... : the portal config, on any host name (its deskDomain
 * is this server as 127.0.0.1, the only host name that the rest of the API is answered on),
 * knowledge-base categories and articles from the data file, community categories and topics,
 * departments, each department's products, ticket fields and validation rules, tickets with
 * threads, and the user's profile. What is posted (tickets, threads, topics, comments, article
 * votes, feedback, topic likes and follows) is kept and reads back.
 */
public class DeskPortalServer {

    private final JsonObject data;
    private final List<JsonObject> tickets = new ArrayList<>();
    private final Map<String, List<JsonObject>> threads = new HashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(5000);
    private HttpServer server;

    /**
     * Reads the knowledge base, community, departments and, per department id, products, ticket
     * fields and validation rules from the data file.
     */
    public DeskPortalServer(File dataFile) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Starts on a free loopback port; returns the domain to hand the package (desk_domain).
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/portal/api/", this::handle);
        server.start();
        return getDomain();
    }

    public String getDomain() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<JsonObject> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<JsonObject> getTickets() {
        return new ArrayList<>(tickets);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/portal/api/".length()).split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        String body = read(exchange.getRequestBody());
        JsonElement reply = null;
        try {
            // The config is given on any host name; the portal's API only on its own (deskDomain's).
            if ("web".equals(path[0]) || exchange.getRequestHeaders().getFirst("Host").startsWith("127.0.0.1:")) {
                reply = answer(method, path, query, body);
            }
        } catch (RuntimeException e) {
            reply = null;
        }
        byte[] bytes = (reply == null ? "{\"errorCode\":\"NOT_FOUND\"}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String method, String[] path, Map<String, String> query, String body) {
        String resource = path[0];
        switch (resource) {
            case "web":
                JsonObject config = data.getAsJsonObject("config").deepCopy();
                config.addProperty("deskDomain", getDomain());
                return config;
            case "kbCategories":
                return list(data.getAsJsonArray("kbCategories"));
            case "kbCategory":
                JsonArray byPermalink = new JsonArray();
                for (JsonElement category : data.getAsJsonArray("kbCategories")) {
                    byPermalink.add(category);
                    category.getAsJsonObject().getAsJsonArray("child").forEach(byPermalink::add);
                }
                JsonObject category = find(byPermalink, "permalink", query.get("permalink"));
                JsonArray found = new JsonArray();
                if (category != null) {
                    found.add(category);
                }
                return list(found);
            case "kbArticles":
                return kbArticles(method, path, query, body);
            case "communityCategory":
                return path.length == 1 ? list(data.getAsJsonArray("communityCategories")) : find(data.getAsJsonArray("communityCategories"), "id", path[1]);
            case "communityCategoryByPermalink":
                return find(data.getAsJsonArray("communityCategories"), "permalink", query.get("permalink"));
            case "communityPreferences":
                return data.get("communityPreferences");
            case "communityTopics":
            case "mostPopularCommunityTopics":
            case "mostDiscussedCommunityTopics":
                return topics(resource, method, path, query, body);
            case "departments":
                return list(data.getAsJsonArray("departments"));
            case "products":
            case "ticketsFields":
            case "validationRules":
                JsonElement ofDepartment = data.getAsJsonObject(resource).get(query.get("departmentId"));
                return list(ofDepartment == null ? new JsonArray() : ofDepartment.getAsJsonArray());
            case "tickets":
            case "createTickets":
                return tickets(method, path, query, body);
            case "me":
                if ("PUT".equals(method)) {
                    update(data.getAsJsonObject("profile").getAsJsonObject("userDetails"), body);
                }
                return data.get("profile");
            case "feed":
                JsonObject feed = new JsonObject();
                feed.addProperty("insId", "ins-1");
                return feed;
            case "uploads":
            case "communityAttachments":
                JsonObject attachment = new JsonObject();
                attachment.addProperty("id", String.valueOf(ids.incrementAndGet()));
                attachment.addProperty("size", body.length());
                return attachment;
            default:
                return null;
        }
    }

    private JsonElement kbArticles(String method, String[] path, Map<String, String> query, String body) {
        JsonArray articles = data.getAsJsonArray("kbArticles");
        if (path.length == 1) {
            return list(filter(articles, "categoryId", query.get("categoryId")));
        } else if ("search".equals(path[1])) {
            return list(search(articles, "title", query.get("searchStr")));
        } else if ("articleByPermalink".equals(path[1])) {
            return find(articles, "permalink", query.get("permalink"));
        }
        JsonObject article = find(articles, "id", path[1]);
        if (article == null || path.length == 2) {
            return article;
        } else if ("attachments".equals(path[2])) {
            return list(new JsonArray());
        } else if ("like".equals(path[2]) || "dislike".equals(path[2])) {
            String count = path[2] + "Count";
            article.addProperty(count, article.has(count) ? article.get(count).getAsInt() + 1 : 1);
            return new JsonObject();
        } else if ("feedbacks".equals(path[2])) {
            JsonObject feedback = parse(body);
            feedback.addProperty("articleId", path[1]);
            feedbacks.add(feedback);
            return feedback;
        }
        return null;
    }

    private JsonElement topics(String resource, String method, String[] path, Map<String, String> query, String body) {
        JsonArray topics = data.getAsJsonArray("communityTopics");
        if (path.length == 1 && "POST".equals(method)) {
            JsonObject topic = parse(body);
            topic.addProperty("id", ids.incrementAndGet());
            topic.addProperty("commentCount", 0);
            topic.addProperty("createdTime", now());
            topics.add(topic);
            return topic;
        } else if (path.length == 1) {
            JsonArray found = filter(filter(topics, "categoryId", query.get("categoryId")), "type", query.get("type"));
            if (!"communityTopics".equals(resource)) {
                String key = resource.startsWith("mostPopular") ? "likeCount" : "commentCount";
                List<JsonElement> sorted = new ArrayList<>();
                found.forEach(sorted::add);
                sorted.sort((a, b) -> number(b, key) - number(a, key));
                found = new JsonArray();
                sorted.forEach(found::add);
            }
            JsonObject reply = list(found);
            reply.addProperty("count", found.size());
            return reply;
        } else if ("search".equals(path[1])) {
            return list(search(topics, "subject", query.get("searchStr")));
        }
        JsonObject topic = find(topics, "id", path[1]);
        if (topic == null || path.length == 2) {
            return topic;
        }
        List<JsonObject> topicComments = comments.computeIfAbsent("topic" + path[1], k -> new ArrayList<>());
        if ("comments".equals(path[2]) && "POST".equals(method)) {
            JsonObject comment = parse(body);
            comment.addProperty("id", ids.incrementAndGet());
            comment.addProperty("createdTime", now());
            topicComments.add(comment);
            topic.addProperty("commentCount", topicComments.size());
            return comment;
        } else if ("comments".equals(path[2])) {
            return array(topicComments);
        } else if ("like".equals(path[2])) {
            topic.addProperty("likeCount", number(topic, "likeCount") + 1);
            topic.addProperty("isVoted", true);
            return topic;
        } else if ("follow".equals(path[2]) || "unFollow".equals(path[2])) {
            topic.addProperty("isFollowing", "follow".equals(path[2]));
            return topic;
        }
        return new JsonObject();
    }

    private JsonElement tickets(String method, String[] path, Map<String, String> query, String body) {
        if (path.length == 1 && "POST".equals(method)) {
            JsonObject ticket = parse(body);
            String id = String.valueOf(ids.incrementAndGet());
            ticket.addProperty("id", id);
            ticket.addProperty("ticketNumber", String.valueOf(100 + tickets.size() + 1));
            ticket.addProperty("status", "Open");
            ticket.addProperty("createdTime", now());
            tickets.add(ticket);
            JsonObject thread = new JsonObject();
            thread.addProperty("id", String.valueOf(ids.incrementAndGet()));
            thread.addProperty("content", ticket.has("description") ? ticket.get("description").getAsString() : "");
            thread.addProperty("createdTime", now());
            thread.addProperty("type", "thread");
            threads.computeIfAbsent(id, k -> new ArrayList<>()).add(thread);
            return ticket;
        } else if (path.length == 1) {
            JsonArray page = new JsonArray();
            int from = query.containsKey("from") ? Math.max(0, Integer.parseInt(query.get("from")) - 1) : 0;
            int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : tickets.size();
            for (int i = from; i < Math.min(tickets.size(), from + limit); i++) {
                page.add(tickets.get(i));
            }
            return list(page);
        }
        JsonObject ticket = find(array(tickets), "id", path[1]);
        if (ticket == null) {
            return null;
        } else if (path.length == 2) {
            return "PUT".equals(method) ? update(ticket, body) : ticket;
        }
        List<JsonObject> ticketThreads = threads.computeIfAbsent(path[1], k -> new ArrayList<>());
        List<JsonObject> ticketComments = comments.computeIfAbsent("ticket" + path[1], k -> new ArrayList<>());
        if ("threads".equals(path[2]) && "POST".equals(method)) {
            JsonObject thread = parse(body);
            thread.addProperty("id", String.valueOf(ids.incrementAndGet()));
            thread.addProperty("createdTime", now());
            thread.addProperty("type", "thread");
            ticketThreads.add(thread);
            return thread;
        } else if ("threads".equals(path[2])) {
            return path.length == 3 ? list(array(ticketThreads)) : find(array(ticketThreads), "id", path[3]);
        } else if ("comments".equals(path[2]) && "POST".equals(method)) {
            JsonObject comment = parse(body);
            comment.addProperty("id", String.valueOf(ids.incrementAndGet()));
            comment.addProperty("commentedTime", now());
            comment.addProperty("type", "comment");
            ticketComments.add(comment);
            return comment;
        } else if ("conversations".equals(path[2])) {
            List<JsonObject> conversation = new ArrayList<>(ticketThreads);
            conversation.addAll(ticketComments);
            return list(array(conversation));
        }
        return null;
    }

    private static JsonObject list(JsonArray items) {
        JsonObject reply = new JsonObject();
        reply.add("data", items);
        return reply;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static JsonArray filter(JsonArray items, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (value == null || value.equals(item.getAsJsonObject().get(key).getAsString())) {
                found.add(item);
            }
        }
        return found;
    }

    private static JsonArray search(JsonArray items, String key, String text) {
        JsonArray found = new JsonArray();
        String lower = text == null ? "" : text.toLowerCase();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().toLowerCase().contains(lower)) {
                found.add(item);
            }
        }
        return found;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().has(key) && item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject update(JsonObject target, String body) {
        for (Map.Entry<String, JsonElement> field : parse(body).entrySet()) {
            target.add(field.getKey(), field.getValue());
        }
        return target;
    }

    private static int number(JsonElement item, String key) {
        return item.getAsJsonObject().has(key) ? item.getAsJsonObject().get(key).getAsInt() : 0;
    }

    private static JsonObject parse(String body) {
        return body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.ENGLISH) {{
            setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        }}.format(new java.util.Date());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
