/*
 * Stand-in for the operator's TV platform server, used by the tests and the start command.
 * Platform information, login/logout, passwords, profiles and profile settings, devices,
 * packages, terms and client logging.
 */
package platformstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.Map;

import platformstub.PlatformStub.ApiError;
import platformstub.PlatformStub.Handler;
import platformstub.PlatformStub.Req;
import platformstub.StubState.Prof;
import platformstub.StubState.Session;

import static platformstub.PlatformStub.ERR_INVALID_ARGUMENT;
import static platformstub.PlatformStub.ERR_INVALID_PHONE;
import static platformstub.PlatformStub.ERR_PAYMENT_REQUIRED;
import static platformstub.PlatformStub.ERR_UNSUPPORTED_LOCALE;
import static platformstub.PlatformStub.ERR_WRONG_CODE;
import static platformstub.PlatformStub.ERR_WRONG_CREDENTIALS;
import static platformstub.PlatformStub.invalid;
import static platformstub.PlatformStub.obj;

final class AccountApi {

    private AccountApi() {
    }

    static void register(Map<String, Handler> r, StubState s) {
        r.put("getPlatformInformation", q -> platformInformation(q, s));
        r.put("login", q -> {
            if (!s.account.path("username").asText().equals(q.str("username"))
                    || !s.account.path("password").asText().equals(q.str("password"))) {
                throw new ApiError(ERR_WRONG_CREDENTIALS, "Wrong username or password", "password");
            }
            return startSession(q, s, "LOGIN");
        });
        r.put("startOTPLogin", q -> {
            if (!s.account.path("mobilePhone").asText().equals(q.str("phoneNumber"))) {
                throw new ApiError(ERR_INVALID_PHONE, "Unknown phone number", "phoneNumber");
            }
            ObjectNode out = obj();
            out.put("existingSubscriber", true);
            return out;
        });
        r.put("loginWithOTP", q -> {
            if (!s.account.path("mobilePhone").asText().equals(q.str("phoneNumber"))
                    || !s.account.path("otp").asText().equals(q.str("otp"))) {
                throw new ApiError(ERR_WRONG_CREDENTIALS, "Wrong code", "otp");
            }
            return startSession(q, s, "OTP");
        });
        r.put("loginSSO", q -> {
            if (!s.account.path("ssoCode").asText().equals(q.str("oauthCode"))) {
                throw new ApiError(ERR_WRONG_CREDENTIALS, "Sign-in was not accepted", "oauthCode");
            }
            return startSession(q, s, "SSO");
        });
        r.put("logout", q -> {
            s.sessions.remove(q.login().id);
            s.changed("session", 0);
            return null;
        });
        r.put("validatePassword", q -> {
            q.login();
            q.checkSecret("password", s.account.path("password").asText());
            return null;
        });
        r.put("validatePin", q -> {
            q.login();
            q.checkSecret("pin", s.account.path("pin").asText());
            return null;
        });

        // profiles
        r.put("profiles/list", q -> {
            q.login();
            ObjectNode out = obj();
            ArrayNode list = out.putArray("profiles");
            for (Prof p : s.profiles.values()) {
                list.add(p.json.deepCopy());
            }
            return out;
        });
        r.put("profiles/get", q -> {
            ObjectNode out = obj();
            out.set("profile", q.profile().json.deepCopy());
            return out;
        });
        r.put("profiles/add", q -> {
            q.login();
            checkProfileManagementSecret(q, s);
            String name = q.str("name").trim();
            if (name.isEmpty()) {
                throw invalid("name");
            }
            long guid = s.newId();
            s.profiles.put(guid, new Prof(StubState.defaultProfile(guid, name)));
            s.changed("profiles", guid);
            ObjectNode out = obj();
            out.put("profileGuid", guid);
            return out;
        });
        r.put("profiles/setName", q -> {
            String name = q.str("name").trim();
            if (name.isEmpty()) {
                throw invalid("name");
            }
            return setProfile(q, s, "name", name);
        });
        r.put("profiles/setLocked", q -> setProfile(q, s, "locked", q.bool("locked")));
        r.put("profiles/setPassword", q -> setProfile(q, s, "password", q.str("password")));
        r.put("profiles/setContentRestriction", q -> setProfile(q, s, "contentRestrictionAge", q.integer("age")));
        r.put("profiles/validateDelete", q -> {
            Prof prof = q.profile();
            long guid = prof.guid();
            ObjectNode out = obj();
            out.put("vodPurchasedTitleCount", prof.sharedVod.size());
            out.put("pvrRecordedContentCount", s.recordings.values().stream().filter(x -> x.path("ownerProfileGuid").asLong() == guid).count());
            out.put("pvrScheduleCount", s.schedules.values().stream().filter(x -> x.path("ownerProfileGuid").asLong() == guid).count());
            return out;
        });
        r.put("profiles/delete", q -> {
            Prof prof = q.profile();
            if (s.profiles.size() == 1) {
                throw new ApiError(ERR_INVALID_ARGUMENT, "The last profile cannot be deleted", "profileGuid");
            }
            checkProfileManagementSecret(q, s);
            long guid = prof.guid();
            long heir = q.has("moveContentTo") ? q.profile("moveContentTo").guid() : 0;
            if (heir == guid) {
                throw invalid("moveContentTo");
            }
            for (Map<Integer, ObjectNode> owned : java.util.List.of(s.recordings, s.schedules)) {
                for (Iterator<ObjectNode> it = owned.values().iterator(); it.hasNext(); ) {
                    ObjectNode x = it.next();
                    if (x.path("ownerProfileGuid").asLong() == guid) {
                        if (heir == 0) {
                            it.remove();
                        } else {
                            x.put("ownerProfileGuid", heir);
                        }
                    }
                }
            }
            s.albums.values().removeIf(a -> a.path("ownerProfileGuid").asLong() == guid && heir == 0);
            s.albums.values().forEach(a -> {
                if (a.path("ownerProfileGuid").asLong() == guid) {
                    a.put("ownerProfileGuid", heir);
                }
            });
            s.myContent.values().removeIf(m -> m.path("profileGuid").asLong() == guid);
            s.profiles.remove(guid);
            s.changed("profiles", guid);
            return null;
        });
        r.put("profiles/setProtectedProfileManagement", q -> {
            q.login();
            s.account.put("lockedProfileManagement", q.bool("lockedProfileManagement"));
            s.changed("profiles", 0);
            return null;
        });
        r.put("profiles/settings/setAudioLanguage", q -> {
            Prof prof = q.profile();
            prof.json.put("primaryAudioLanguageId", language(q, s, "primaryLanguageId"));
            prof.json.put("secondaryAudioLanguageId", language(q, s, "secondaryLanguageId"));
            return null;
        });
        r.put("profiles/settings/setSubtitleLanguage", q -> {
            Prof prof = q.profile();
            boolean disabled = q.bool("disabled", false);
            prof.json.put("subtitlesDisabled", disabled);
            if (!disabled) {
                prof.json.put("primarySubtitleLanguageId", language(q, s, "primaryLanguageId"));
                prof.json.put("secondarySubtitleLanguageId", language(q, s, "secondaryLanguageId"));
            }
            return null;
        });
        r.put("profiles/settings/setBookmarksHidden", q -> setOwnProfile(q, "bookmarksHidden", q.bool("bookmarksHidden")));
        r.put("profiles/settings/setDefaultReminderTime", q -> {
            long time = q.lng("time");
            if (time < 0) {
                throw invalid("time");
            }
            return setOwnProfile(q, "defaultReminderTime", time);
        });
        r.put("profiles/settings/setPreferHearingImpaired", q -> setOwnProfile(q, "preferHearingImpaired", q.bool("preferHearingImpaired")));
        r.put("profiles/settings/setPreferVisuallyImpaired", q -> setOwnProfile(q, "preferVisuallyImpaired", q.bool("preferVisuallyImpaired")));
        r.put("profiles/settings/setPreferOriginalTitles", q -> {
            Prof prof = q.profile();
            for (String k : new String[]{"preferOriginalTitlesOnLocalChannels", "preferOriginalTitlesOnForeignChannels", "preferOriginalTitlesOnVod"}) {
                prof.json.put(k, q.bool(k));
            }
            return null;
        });

        // devices
        r.put("devices/list", q -> {
            q.login();
            ObjectNode out = obj();
            ArrayNode list = out.putArray("devices");
            s.devices.values().forEach(d -> list.add(d.deepCopy()));
            return out;
        });
        r.put("devices/setName", q -> {
            q.login();
            String name = q.str("deviceName").trim();
            if (name.isEmpty()) {
                throw invalid("deviceName");
            }
            device(q, s).put("name", name);
            return null;
        });
        r.put("devices/logout", q -> {
            q.login();
            int id = device(q, s).path("id").asInt();
            s.sessions.values().removeIf(x -> x.deviceId == id);
            s.devices.remove(id);
            s.changed("devices", 0);
            return null;
        });
        r.put("devices/deauthorise", q -> {
            q.login();
            int id = device(q, s).path("id").asInt();
            s.sessions.values().removeIf(x -> x.deviceId == id);
            s.devices.remove(id);
            s.changed("devices", 0);
            return null;
        });
        r.put("devices/getAuthorisationInfo", q -> {
            q.login();
            ObjectNode auth = authorisation(q, s);
            ObjectNode out = obj();
            if (auth.has("priceValue")) {
                out.put("priceValue", auth.path("priceValue").asDouble());
                out.put("priceCurrency", auth.path("priceCurrency").asText());
            }
            if (auth.has("termsId")) {
                out.put("termsId", auth.path("termsId").asInt());
            }
            return out;
        });
        r.put("devices/authorise", q -> {
            q.login();
            ObjectNode auth = authorisation(q, s);
            if (auth.path("priceValue").asDouble() > 0) {
                throw new ApiError(ERR_PAYMENT_REQUIRED, "Payment required: this platform takes no payments", "authorisationToken");
            }
            ObjectNode dev = obj();
            int id = s.newId();
            dev.put("id", id);
            dev.put("name", auth.path("name").asText());
            dev.put("type", auth.path("type").asText());
            dev.put("authenticationType", "AUTHORISED");
            dev.put("lastIp", "127.0.0.1");
            dev.put("lastActiveTime", s.now);
            s.devices.put(id, dev);
            s.deviceAuthorisations.remove(auth.path("token").asText());
            s.changed("devices", 0);
            return null;
        });

        // packages
        r.put("packages/list", q -> {
            java.util.Set<String> types = new java.util.HashSet<>();
            q.p.path("types").forEach(t -> types.add(t.asText()));
            ObjectNode out = obj();
            ArrayNode list = out.putArray("packages");
            for (ObjectNode p : s.packages.values()) {
                boolean wanted = types.isEmpty();
                for (JsonNode t : p.path("types")) {
                    wanted |= types.contains(t.asText());
                }
                if (wanted) {
                    list.add(s.packageJson(p, q.session));
                }
            }
            return out;
        });
        r.put("packages/get", q -> {
            ObjectNode out = obj();
            out.set("package", s.packageJson(pkg(q, s), q.session));
            return out;
        });
        r.put("packages/manage", q -> {
            q.login();
            ObjectNode p = pkg(q, s);
            String id = p.path("packageId").asText();
            for (String k : new String[]{"password", "pin", "otp"}) {
                if (q.has(k)) {
                    q.checkSecret(k, s.account.path("password".equals(k) ? "password" : "pin".equals(k) ? "pin" : "otp").asText());
                }
            }
            if (q.bool("subscribe")) {
                if (s.activePackages(q.session).contains(id)) {
                    throw new ApiError(ERR_INVALID_ARGUMENT, "Already subscribed", "packageId");
                }
                throw new ApiError(ERR_PAYMENT_REQUIRED, "Payment required: this platform takes no payments", "packageId");
            }
            if (p.path("freeToAir").asBoolean()) {
                throw new ApiError(ERR_INVALID_ARGUMENT, "This package cannot be cancelled", "packageId");
            }
            if (!s.accountPackages.contains(id)) {
                throw new ApiError(ERR_INVALID_ARGUMENT, "Not subscribed", "packageId");
            }
            // the first request only checks; the confirm step (confirmSubscription) cancels
            if (q.bool("confirmSubscription", false)) {
                s.accountPackages.remove(id);
                s.changed("packages", 0);
            }
            ObjectNode out = obj();
            out.set("package", s.packageJson(p, q.session));
            return out;
        });
        r.put("terms/get", q -> {
            ObjectNode t = s.terms.get(q.integer("termsId"));
            if (t == null) {
                throw invalid("termsId");
            }
            ObjectNode out = t.deepCopy();
            out.remove("termsId");
            return out;
        });

        // client logging
        r.put("log/logClient", q -> log(s, q));
        r.put("log/event/add", q -> {
            if (!q.p.path("events").isArray()) {
                throw invalid("events");
            }
            return log(s, q);
        });
    }

    private static ObjectNode platformInformation(Req q, StubState s) throws ApiError {
        String locale = q.str("locale", "en-GB");
        JsonNode locales = s.platform.path("locales");
        boolean supported = false;
        for (JsonNode l : locales) {
            String id = l.path("localeId").asText();
            supported |= id.equalsIgnoreCase(locale) || id.regionMatches(true, 0, locale, 0, 2);
        }
        if (!supported) {
            throw new ApiError(ERR_UNSUPPORTED_LOCALE, "Locale " + locale + " is not supported", "locale");
        }
        ObjectNode out = obj();
        out.put("latestApiVersion", s.platform.path("latestApiVersion").asText());
        out.set("supportedFeatures", s.platform.path("features").deepCopy());
        out.put("currentTime", s.now);
        out.put("epgMaxPastTimespan", s.now - s.epgFrom);
        out.put("epgMaxFutureTimespan", s.epgTo - s.now);
        out.put("pingRepeatFrom", s.platform.path("pingRepeatFrom").asLong());
        out.put("pingRepeatTo", s.platform.path("pingRepeatTo").asLong());
        out.put("pingRetryMargin", 10_000);
        out.put("minSavedPosition", s.platform.path("minSavedPosition").asLong());
        out.set("locales", locales.deepCopy());
        out.set("qualityLevels", s.platform.path("qualityLevels").deepCopy());
        out.set("mobileQualityLevels", s.platform.path("mobileQualityLevels").deepCopy());
        out.put("purchaseConfirmationType", s.platform.path("purchaseConfirmationType").asText());
        out.set("authenticationTypes", s.platform.path("authenticationTypes").deepCopy());
        ObjectNode sso = s.platform.path("sso").deepCopy();
        sso.put("authorisationUrl", s.baseUrl + sso.path("authorisationUrl").asText());
        out.set("ssoParameters", sso);
        out.put("lockedProfileManagement", s.account.path("lockedProfileManagement").asBoolean());
        out.put("websocketUrl", s.push.url());
        out.set("startupMessages", s.platform.path("startupMessages").deepCopy());
        if (q.session != null) {
            out.put("username", s.account.path("username").asText());
            out.put("mobilePhone", s.account.path("mobilePhone").asText());
        }
        return out;
    }

    /** A new session for the device named by deviceName (added to the account's devices when new). */
    private static ObjectNode startSession(Req q, StubState s, String how) {
        String name = q.str("deviceName", "Mobile device");
        ObjectNode device = null;
        for (ObjectNode d : s.devices.values()) {
            if (d.path("name").asText().equals(name)) {
                device = d;
            }
        }
        if (device == null) {
            device = obj();
            int id = s.newId();
            device.put("id", id);
            device.put("name", name);
            device.put("type", "MOBILE_DEVICE");
            device.put("authenticationType", how);
            s.devices.put(id, device);
        }
        device.put("lastIp", "127.0.0.1");
        device.put("lastActiveTime", s.now);
        Session session = new Session();
        session.deviceId = device.path("id").asInt();
        s.sessions.put(session.id, session);
        ObjectNode out = obj();
        out.put("key", session.id);
        out.put("sessionId", session.id);
        out.put("username", s.account.path("username").asText());
        out.put("subscriberId", s.account.path("subscriberId").asText());
        return out;
    }

    /** Profile management with lockedProfileManagement needs the account password (or PIN). */
    private static void checkProfileManagementSecret(Req q, StubState s) throws ApiError {
        if (q.has("subscribersPassword")) {
            q.checkSecret("subscribersPassword", s.account.path("password").asText());
        } else if (q.has("pin")) {
            q.checkSecret("pin", s.account.path("pin").asText());
        } else if (s.account.path("lockedProfileManagement").asBoolean()) {
            throw PlatformStub.missing("subscribersPassword");
        }
    }

    private static ObjectNode setProfile(Req q, StubState s, String field, Object value) throws ApiError {
        Prof prof = q.profile();
        prof.json.set(field, PlatformStub.JSON.valueToTree(value));
        s.changed("profiles", prof.guid());
        return null;
    }

    private static ObjectNode setOwnProfile(Req q, String field, Object value) throws ApiError {
        q.profile().json.set(field, PlatformStub.JSON.valueToTree(value));
        return null;
    }

    private static int language(Req q, StubState s, String k) throws ApiError {
        int id = q.integer(k, -1);
        if (id == -1) {
            return -1;
        }
        for (JsonNode l : s.data.path("languages")) {
            if (l.path("id").asInt() == id) {
                return id;
            }
        }
        throw invalid(k);
    }

    private static ObjectNode device(Req q, StubState s) throws ApiError {
        ObjectNode d = s.devices.get(q.integer("deviceId"));
        if (d == null) {
            throw invalid("deviceId");
        }
        return d;
    }

    private static ObjectNode authorisation(Req q, StubState s) throws ApiError {
        ObjectNode auth = s.deviceAuthorisations.get(q.str("authorisationToken").trim().toUpperCase());
        if (auth == null) {
            throw new ApiError(ERR_WRONG_CODE, "Unknown code", "authorisationToken");
        }
        return auth;
    }

    private static ObjectNode pkg(Req q, StubState s) throws ApiError {
        ObjectNode p = s.packages.get(q.str("packageId"));
        if (p == null) {
            throw invalid("packageId");
        }
        return p;
    }

    private static ObjectNode log(StubState s, Req q) {
        ObjectNode entry = q.p.deepCopy();
        entry.remove("sessionId");
        entry.put("endpoint", q.endpoint);
        entry.put("time", s.now);
        s.clientLog.add(entry);
        return null;
    }
}
