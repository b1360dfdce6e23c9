// Part of the stand-in for the app's REST and match servers (see StubServer): one user as the
// server keeps it in memory.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A user signed up from one device (uuid). token is the device's push token, where every push
 * for this user goes. Genders are the texts the app sends: MALE, FEMALE or ANYONE.
 */
final class Account {

    final long id;
    final String uuid;
    final String secureKey;

    String token;
    String nickName;
    String gender;

    /**
     * The language code of the user's locale, such as en or ja.
     */
    String locale;
    int point;
    boolean exposure = true;
    long lastAccessAt;

    /**
     * Epoch millis of the sign-out, 0 while signed in.
     */
    long signedOutAt;

    /**
     * Ids of the users who reported this one; its size is the blockCount.
     */
    final Set<Long> reporters = new HashSet<>();
    final Set<Long> friends = new LinkedHashSet<>();

    /**
     * Ids of the users whose friend request waits for this user's accept.
     */
    final Set<Long> friendRequestsFrom = new HashSet<>();

    /**
     * The last connect call: own gender, the partner gender asked for, the matching language and
     * the app version.
     */
    String matchGender = "ANYONE";
    String wantGender = "ANYONE";
    String matchLanguage;
    int versionCode;

    /**
     * Connect calls since the last passed bot check.
     */
    int connectsSinceCheck;
    int failedBotChecks;

    /**
     * Epoch millis until which every chat language may be used.
     */
    long languageUntil;
    int attendDay;
    LocalDate lastAttendDate;

    /**
     * How many of this user's open chats were deleted on reports.
     */
    int deletedOpenChats;

    /**
     * Messages left for this user (save_message), reported first messages and macro reports,
     * each as sender id and text.
     */
    final List<Map<String, Object>> savedMessages = new ArrayList<>();
    final List<String> firstMessageReports = new ArrayList<>();
    final List<Map<String, Object>> macroReports = new ArrayList<>();

    Account(long id, String uuid, String secureKey) {
        this.id = id;
        this.uuid = uuid;
        this.secureKey = secureKey;
    }

    int blockCount() {
        return reporters.size();
    }

    boolean signedOut() {
        return signedOutAt > 0;
    }

    /**
     * A sender id and a text, as the kept lists hold them.
     */
    static Map<String, Object> entry(long from, String message) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("userId", from);
        entry.put("message", message);
        return entry;
    }
}
