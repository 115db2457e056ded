/*
 * Stand-in for the operator's TV platform server, used by the tests and the start command.
 * Content categories (home rows, My Content), search suggestions, recent searches and the VOD
 * catalogue. Purchases are billing: they are refused as unpaid and grant nothing.
 */
package platformstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import platformstub.PlatformStub.ApiError;
import platformstub.PlatformStub.Handler;
import platformstub.PlatformStub.Req;
import platformstub.StubState.Prof;

import static platformstub.PlatformStub.ERR_INVALID_ARGUMENT;
import static platformstub.PlatformStub.ERR_NOT_SUBSCRIBED;
import static platformstub.PlatformStub.ERR_PAYMENT_REQUIRED;
import static platformstub.PlatformStub.invalid;
import static platformstub.PlatformStub.obj;

final class ContentApi {

    private static final int MAX_RECENT_SEARCHES = 10;

    private ContentApi() {
    }

    static void register(Map<String, Handler> r, StubState s) {
        r.put("content/getCategories", q -> {
            Prof prof = q.optProfile();
            ObjectNode out = obj();
            ArrayNode mine = out.putArray("myContentCategories");
            ArrayNode home = out.putArray("homeScreenCategories");
            for (ObjectNode cat : s.contentCategories.values()) {
                boolean myContent = cat.path("myContent").asBoolean();
                if (myContent && prof == null) {
                    continue;
                }
                ObjectNode c = categoryJson(cat, contents(q, s, cat, prof), q, false);
                (myContent ? mine : home).add(c);
            }
            return out;
        });
        r.put("content/getCategory", q -> {
            Prof prof = q.optProfile();
            ObjectNode out = obj();
            ArrayNode list = out.putArray("contentCategories");
            for (int id : q.ints("categoryId")) {
                ObjectNode cat = s.contentCategories.get(id);
                if (cat == null) {
                    throw invalid("categoryId");
                }
                if (cat.path("myContent").asBoolean() && prof == null) {
                    q.profile();
                }
                list.add(categoryJson(cat, contents(q, s, cat, prof), q, true));
            }
            return out;
        });
        r.put("content/getHomeCategory", q -> {
            Prof prof = q.optProfile();
            ObjectNode out = obj();
            ArrayNode list = out.putArray("contentCategories");
            for (ObjectNode cat : s.contentCategories.values()) {
                if (!cat.path("myContent").asBoolean()) {
                    list.add(categoryJson(cat, contents(q, s, cat, prof), q, true));
                }
            }
            return out;
        });
        r.put("content/addProfileContent", q -> {
            Prof prof = q.profile();
            String type = q.str("contentType");
            ObjectNode item = obj();
            item.put("profileGuid", prof.guid());
            item.put("contentType", type);
            if (type.equals("VOD")) {
                item.put("contentId", vod(q, s, "contentId").path("id").asInt());
            } else if (type.equals("EPG")) {
                ObjectNode channel = TvApi.channel(q, s, "contentId");
                long[] prog = s.programmeAt(channel, q.lng("startTime"));
                if (prog[2] < 0 || prog[0] != q.lng("startTime")) {
                    throw invalid("startTime");
                }
                item.put("contentId", channel.path("id").asInt());
                item.put("channelType", q.str("channelType", "TV"));
                item.put("startTime", prog[0]);
                item.put("endTime", prog[1]);
            } else if (type.equals("CHANNEL")) {
                item.put("contentId", TvApi.channel(q, s, "contentId").path("id").asInt());
                item.put("channelType", q.str("channelType", "TV"));
            } else {
                throw invalid("contentType");
            }
            for (ObjectNode other : s.myContent.values()) {
                if (other.path("profileGuid").asLong() == prof.guid() && other.path("contentType").asText().equals(type)
                        && other.path("contentId").asInt() == item.path("contentId").asInt()
                        && other.path("startTime").asLong() == item.path("startTime").asLong()) {
                    throw new ApiError(ERR_INVALID_ARGUMENT, "Already in My Content", "contentId");
                }
            }
            int id = s.newId();
            item.put("id", id);
            item.put("dismissed", false);
            s.myContent.put(id, item);
            s.changed("content/myContent", prof.guid());
            ObjectNode out = obj();
            out.put("id", id);
            return out;
        });
        r.put("content/removeProfileContent", q -> {
            Prof prof = q.profile();
            s.myContent.remove(myContentItem(q, s, prof).path("id").asInt());
            s.changed("content/myContent", prof.guid());
            return null;
        });
        r.put("content/updateProfileContent", q -> {
            Prof prof = q.profile();
            myContentItem(q, s, prof).put("dismissed", q.bool("dismissed"));
            s.changed("content/myContent", prof.guid());
            return null;
        });
        r.put("content/markWatched", q -> {
            Prof prof = q.profile();
            String type = q.str("type");
            int id = q.integer("contentId");
            String key;
            switch (type) {
                case "VOD":
                    key = "VOD:" + vod(q, s, "contentId").path("id").asInt();
                    break;
                case "PVR":
                    if (s.recordings.get(id) == null || !s.visible(s.recordings.get(id), prof)) {
                        throw invalid("contentId");
                    }
                    key = "PVR:" + id;
                    break;
                case "TV":
                case "RADIO":
                    key = "PLTV:" + TvApi.channel(q, s, "contentId").path("id").asInt();
                    break;
                default:
                    throw invalid("type");
            }
            if (q.bool("watched")) {
                prof.watched.add(key);
            } else {
                prof.watched.remove(key);
                prof.positions.remove(key);
            }
            return null;
        });

        // search
        r.put("content/getSuggestions", q -> {
            String term = q.str("term").trim().toLowerCase(Locale.ROOT);
            Set<String> found = new LinkedHashSet<>();
            if (!term.isEmpty()) {
                for (ObjectNode c : s.channels.values()) {
                    addIfMatches(found, c.path("name").asText(), term);
                    for (JsonNode p : c.path("programmes")) {
                        addIfMatches(found, p.path("name").asText(), term);
                    }
                }
                for (ObjectNode v : s.vodContents.values()) {
                    addIfMatches(found, v.path("name").asText(), term);
                }
            }
            ObjectNode out = obj();
            ArrayNode list = out.putArray("suggestions");
            found.stream().limit(10).forEach(list::add);
            return out;
        });
        r.put("content/listRecentSearches", q -> {
            Prof prof = q.optProfile();
            ObjectNode out = obj();
            ArrayNode terms = out.putArray("terms");
            if (prof != null) {
                prof.searches.forEach(terms::add);
            }
            out.set("trendingSearches", s.platform.path("trendingSearches").deepCopy());
            return out;
        });
        r.put("content/saveRecentSearch", q -> {
            Prof prof = q.profile();
            String term = q.str("term").trim();
            if (term.isEmpty()) {
                throw invalid("term");
            }
            prof.searches.removeIf(t -> t.equalsIgnoreCase(term));
            prof.searches.add(0, term);
            while (prof.searches.size() > MAX_RECENT_SEARCHES) {
                prof.searches.remove(prof.searches.size() - 1);
            }
            return null;
        });
        r.put("content/clearRecentSearch", q -> {
            Prof prof = q.profile();
            String term = q.str("term").trim();
            if (!prof.searches.removeIf(t -> t.equalsIgnoreCase(term))) {
                throw invalid("term");
            }
            return null;
        });
        r.put("content/clearRecentSearches", q -> {
            q.profile().searches.clear();
            return null;
        });

        // VOD
        r.put("vod/getCategory", q -> {
            Prof prof = q.optProfile();
            ObjectNode out = obj();
            ArrayNode subs = out.putArray("subcategories");
            String parent = q.str("categoryId", "");
            if (!parent.isEmpty() && !s.vodCategories.containsKey(parent)) {
                throw invalid("categoryId");
            }
            for (ObjectNode c : s.vodCategories.values()) {
                if (c.path("parent").asText("").equals(parent)) {
                    subs.add(s.vodCategoryJson(c));
                }
            }
            if (parent.isEmpty()) {
                ArrayNode portal = out.putArray("contentCategories");
                for (ObjectNode cat : s.contentCategories.values()) {
                    if (Set.of("VOD", "LAST_WATCHED", "RENTED").contains(cat.path("source").asText())) {
                        portal.add(categoryJson(cat, contents(q, s, cat, prof), q, false));
                    }
                }
            } else {
                List<ObjectNode> list = sorted(s.vodInCategory(parent, q.bool("includeSubcategoryContents", false)), q.str("sortOrder", "BY_RELEVANCE"));
                out.set("contents", vodList(s, prof, q, list));
                out.put("totalContents", list.size());
            }
            return out;
        });
        r.put("vod/getContent", q -> {
            Prof prof = q.optProfile();
            ObjectNode out = obj();
            ArrayNode list = out.putArray("contents");
            for (int id : q.ints("contentId")) {
                ObjectNode c = s.vodContents.get(id);
                if (c == null) {
                    throw invalid("contentId");
                }
                list.add(s.vodJson(c, prof, q.session));
            }
            return out;
        });
        r.put("vod/search", q -> {
            Prof prof = q.optProfile();
            String term = q.str("term").trim().toLowerCase(Locale.ROOT);
            int age = q.integer("contentRestrictionAge", 0);
            List<ObjectNode> list = new ArrayList<>();
            for (ObjectNode c : s.vodContents.values()) {
                boolean match = c.path("name").asText().toLowerCase(Locale.ROOT).contains(term)
                        || c.path("description").asText().toLowerCase(Locale.ROOT).contains(term);
                if (match && (age == 0 || c.path("contentRestrictionAge").asInt() < age)) {
                    list.add(c);
                }
            }
            list = sorted(list, q.str("sortOrder", "BY_RELEVANCE"));
            ObjectNode out = obj();
            out.set("contents", vodList(s, prof, q, list));
            out.put("totalContents", list.size());
            return out;
        });
        r.put("vod/getPurchasedContents", q -> {
            Prof prof = q.profile();
            ObjectNode out = obj();
            ArrayNode list = out.putArray("contents");
            s.rentals.forEach((id, until) -> {
                if (until > s.now) {
                    list.add(s.vodJson(s.vodContents.get(id), prof, q.session));
                }
            });
            return out;
        });
        r.put("vod/getUrl", q -> {
            Prof prof = q.optProfile();
            ObjectNode c = vod(q, s, "contentId");
            int id = c.path("id").asInt();
            if (!s.vodEntitled(c, q.session)) {
                throw new ApiError(ERR_NOT_SUBSCRIBED, "This title is not purchased", "contentId");
            }
            ObjectNode out = TvApi.urlAnswer(s);
            out.put("url", s.streamUrl("vod", id, q.session));
            if (!q.bool("playbackInfoOnly", false)) {
                s.openStreams.add("VOD:" + id);
            }
            out.put("duration", c.path("durationMin").asLong() * StubState.MIN);
            ObjectNode pos = prof == null ? null : prof.positions.get("VOD:" + id);
            out.put("lastPlayedPosition", pos == null ? 0 : pos.path("position").asLong());
            return out;
        });
        r.put("vod/purchaseContent", q -> {
            q.profile();
            ObjectNode c = vod(q, s, "contentId");
            if (q.has("password")) {
                q.checkSecret("password", s.account.path("password").asText());
            } else if (q.has("pin")) {
                q.checkSecret("pin", s.account.path("pin").asText());
            }
            if (s.vodEntitled(c, q.session)) {
                throw new ApiError(ERR_INVALID_ARGUMENT, "This title can already be played", "contentId");
            }
            throw new ApiError(ERR_PAYMENT_REQUIRED, "Payment required: this platform takes no payments", "contentId");
        });
        r.put("vod/setRating", q -> {
            Prof prof = q.profile();
            int id = vod(q, s, "contentId").path("id").asInt();
            int rating = q.integer("rating");
            if (rating < 0 || rating > 10) {
                throw invalid("rating");
            }
            prof.ratings.put(id, rating);
            return null;
        });
        r.put("vod/setSharing", q -> {
            Prof prof = q.profile();
            int id = vod(q, s, "contentId").path("id").asInt();
            if (q.bool("share")) {
                prof.sharedVod.add(id);
            } else {
                prof.sharedVod.remove(id);
            }
            return null;
        });
        r.put("vod/setAudioTrackSettings", q -> {
            Prof prof = q.profile();
            prof.trackSettings.put("VOD:" + vod(q, s, "contentId").path("id").asInt() + ":audio", TvApi.audioSetting(q, s));
            return null;
        });
        r.put("vod/setSubtitleSettings", q -> {
            Prof prof = q.profile();
            prof.trackSettings.put("VOD:" + vod(q, s, "contentId").path("id").asInt() + ":subtitle", TvApi.subtitleSetting(q, s));
            return null;
        });
    }

    private static ObjectNode vod(Req q, StubState s, String k) throws ApiError {
        ObjectNode c = s.vodContents.get(q.integer(k));
        if (c == null) {
            throw invalid(k);
        }
        return c;
    }

    private static ObjectNode myContentItem(Req q, StubState s, Prof prof) throws ApiError {
        ObjectNode item = s.myContent.get(q.integer("id"));
        if (item == null || item.path("profileGuid").asLong() != prof.guid()) {
            throw invalid("id");
        }
        return item;
    }

    private static void addIfMatches(Set<String> found, String name, String term) {
        if (name.toLowerCase(Locale.ROOT).contains(term)) {
            found.add(name);
        }
    }

    private static List<ObjectNode> sorted(List<ObjectNode> list, String order) {
        List<ObjectNode> out = new ArrayList<>(list);
        Comparator<ObjectNode> byName = Comparator.comparing(c -> c.path("name").asText().toLowerCase(Locale.ROOT));
        switch (order) {
            case "BY_TITLE_ASCENDING":
                out.sort(byName);
                break;
            case "BY_TITLE_DESCENDING":
                out.sort(byName.reversed());
                break;
            case "BY_YEAR":
            case "BY_DATE_ADDED":
                out.sort(Comparator.comparingInt((ObjectNode c) -> c.path("yearOfProduction").asInt()).reversed());
                break;
            default:
                break;
        }
        return out;
    }

    private static ArrayNode vodList(StubState s, Prof prof, Req q, List<ObjectNode> list) throws ApiError {
        List<ObjectNode> json = new ArrayList<>();
        for (ObjectNode c : list) {
            json.add(s.vodJson(c, prof, q.session));
        }
        return TvApi.page(json, q);
    }

    /** The ApiContent items of a content category, built from the state. */
    private static List<ObjectNode> contents(Req q, StubState s, ObjectNode cat, Prof prof) throws ApiError {
        int age = q.integer("contentRestrictionAge", 0);
        List<ObjectNode> out = new ArrayList<>();
        switch (cat.path("source").asText()) {
            case "MY_CONTENT":
                if (prof != null) {
                    List<ObjectNode> items = new ArrayList<>(s.myContent.values());
                    items.sort((a, b) -> Integer.compare(b.path("id").asInt(), a.path("id").asInt()));
                    for (ObjectNode item : items) {
                        if (item.path("profileGuid").asLong() != prof.guid()) {
                            continue;
                        }
                        if ("VOD".equals(item.path("contentType").asText())) {
                            out.add(vodItem(s, s.vodContents.get(item.path("contentId").asInt()), prof, q));
                        } else if ("EPG".equals(item.path("contentType").asText())) {
                            ObjectNode channel = s.channels.get(item.path("contentId").asInt());
                            long[] prog = s.programmeAt(channel, item.path("startTime").asLong());
                            if (prog[2] >= 0) {
                                out.add(epgItem(s, channel, prog, prof));
                            }
                        } else if ("RADIO".equals(item.path("channelType").asText())) {
                            ObjectNode c = obj();
                            c.put("type", "CHANNEL");
                            c.put("radioChannelId", item.path("contentId").asInt());
                            out.add(c);
                        }
                    }
                }
                break;
            case "LAST_WATCHED":
                if (prof != null) {
                    List<ObjectNode> positions = new ArrayList<>(prof.positions.values());
                    positions.sort((a, b) -> Long.compare(b.path("lastModified").asLong(), a.path("lastModified").asLong()));
                    for (ObjectNode pos : positions) {
                        int id = pos.path("contentId").asInt();
                        if ("VOD".equals(pos.path("type").asText()) && s.vodContents.containsKey(id)) {
                            out.add(vodItem(s, s.vodContents.get(id), prof, q));
                        } else if ("PLTV".equals(pos.path("type").asText()) && s.channels.containsKey(id)) {
                            long[] prog = s.programmeAt(s.channels.get(id), pos.path("position").asLong());
                            if (prog[2] >= 0) {
                                out.add(epgItem(s, s.channels.get(id), prog, prof));
                            }
                        }
                    }
                }
                break;
            case "RENTED":
                if (q.session != null) {
                    s.rentals.forEach((id, until) -> {
                        if (until > s.now) {
                            out.add(vodItem(s, s.vodContents.get(id), prof, q));
                        }
                    });
                }
                break;
            case "ON_NOW":
                for (ObjectNode channel : s.channelList("TV", prof)) {
                    long[] prog = s.programmeAt(channel, s.now);
                    if (prog[2] >= 0) {
                        out.add(epgItem(s, channel, prog, prof));
                    }
                }
                break;
            case "VOD":
                for (ObjectNode c : s.vodInCategory(cat.path("vodCategory").asText(), true)) {
                    out.add(vodItem(s, c, prof, q));
                }
                break;
            case "PROMOTIONS":
                for (JsonNode p : s.data.path("promotions")) {
                    ObjectNode promotion = (ObjectNode) p.deepCopy();
                    promotion.set("images", s.images("promotion/" + p.path("id").asInt()));
                    if (p.has("epgOffsetMin")) {
                        promotion.put("epgTimestamp", s.anchor + p.path("epgOffsetMin").asLong() * StubState.MIN);
                    }
                    out.add((ObjectNode) obj().set("promotion", promotion));
                }
                break;
            default:
                break;
        }
        if (age > 0) {
            out.removeIf(item -> item.path("vodContent").path("contentRestrictionAge").asInt() >= age
                    || item.path("epgContent").path("contentRestrictionAge").asInt() >= age);
        }
        return out;
    }

    private static ObjectNode vodItem(StubState s, ObjectNode c, Prof prof, Req q) {
        ObjectNode item = obj();
        item.put("type", "VOD");
        item.set("vodContent", s.vodJson(c, prof, q.session));
        return item;
    }

    private static ObjectNode epgItem(StubState s, ObjectNode channel, long[] prog, Prof prof) {
        ObjectNode item = obj();
        item.put("type", "EPG");
        item.set("epgContent", s.epgJson(channel, prog, false, prof));
        return item;
    }

    private static ObjectNode categoryJson(ObjectNode cat, List<ObjectNode> contents, Req q, boolean withContents) throws ApiError {
        ObjectNode out = obj();
        out.put("categoryId", cat.path("categoryId").asInt());
        out.put("name", cat.path("name").asText());
        out.put("type", cat.path("type").asText());
        boolean vod = true, epg = true;
        for (ObjectNode item : contents) {
            vod &= "VOD".equals(item.path("type").asText());
            epg &= "EPG".equals(item.path("type").asText());
        }
        out.put("contentsType", "PROMOTIONS".equals(cat.path("source").asText()) ? "PROMOTION"
                : contents.isEmpty() ? "MIXED" : vod ? "VOD" : epg ? "EPG" : "MIXED");
        out.put("totalContents", contents.size());
        out.put("refreshInterval", "ON_NOW".equals(cat.path("source").asText()) ? 5 * StubState.MIN : 0);
        if (withContents) {
            out.set("contents", TvApi.page(contents, q));
        }
        return out;
    }
}
