// Part of the stand-in for the app's REST and match servers (see StubServer): one open chat as the
// server keeps it in memory.
package server;

import java.util.HashSet;
import java.util.Set;

/**
 * An open chat: a title in one locale that anyone in that locale may message. It is deleted once
 * enough users report it.
 */
final class OpenChatRoom {

    final long id;
    final long ownerId;
    final String title;
    final String locale;
    final String imageUrl;
    final int picture;
    final long createdAt;

    /**
     * Ids of the users who reported this chat.
     */
    final Set<Long> reporters = new HashSet<>();

    OpenChatRoom(long id, long ownerId, String title, String locale, String imageUrl, int picture, long createdAt) {
        this.id = id;
        this.ownerId = ownerId;
        this.title = title;
        this.locale = locale;
        this.imageUrl = imageUrl;
        this.picture = picture;
        this.createdAt = createdAt;
    }
}
