/*
 * Holds a lookup table, filled once when the class loads, that turns a ChatRoom.ChatRoomType
 * ordinal into a small case number: openChat gives 1, findFriend gives 2, and any other type keeps
 * the default 0.
 */
package com.solravan.common.adapter;

import com.solravan.common.model.ChatRoom;

public final class ChatRoomTypeMap {

    // Maps each chat room type's ordinal to its case number
    public static final int[] $SwitchMap$com$solravan$common$model$ChatRoom$ChatRoomType = new int[ChatRoom.ChatRoomType.values().length];

    static {
        $SwitchMap$com$solravan$common$model$ChatRoom$ChatRoomType[ChatRoom.ChatRoomType.openChat.ordinal()] = 1;
        $SwitchMap$com$solravan$common$model$ChatRoom$ChatRoomType[ChatRoom.ChatRoomType.findFriend.ordinal()] = 2;
    }
}
