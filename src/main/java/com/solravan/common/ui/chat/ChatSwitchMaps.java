/*
 * Holds four ordinal-indexed tables over three enums: ChatRoom.ChatRoomType,
 * ChatMessage.MessageType, and SimpleMessage.ChatMessageType twice. Each table numbers its listed
 * constants from 1 upward, and every unlisted constant reads 0 from the zero-filled array. Only
 * the room-type table is allocated at its declaration. The other three are blank finals, which the
 * static block assigns before filling them.
 */
package com.solravan.common.ui.chat;

import com.solravan.common.model.ChatMessage;
import com.solravan.common.model.ChatRoom;
import com.solravan.common.model.SimpleMessage;

public final class ChatSwitchMaps {
    /**
     * openChat maps to 1 and findFriend to 2, and any other room type reads 0.
     */
    public static final int[] $SwitchMap$com$solravan$common$model$ChatRoom$ChatRoomType = new int[ChatRoom.ChatRoomType.values().length];
    /**
     * Covers only the four Me types, so looking up YouText yields 0.
     */
    public static final int[] $SwitchMap$com$solravan$common$model$ChatMessage$MessageType;
    public static final int[] $SwitchMap$com$solravan$common$model$SimpleMessage$ChatMessageType;
    /**
     * Both SimpleMessage tables use the same numbering: Text 1, Image 2, Audio 3, Video 4. They
     * are separate arrays, so editing one leaves the other unchanged.
     */
    public static final int[] $SwitchMap$com$solravan$common$model$SimpleMessage$ChatMessageType$;

    static {
        $SwitchMap$com$solravan$common$model$ChatRoom$ChatRoomType[ChatRoom.ChatRoomType.openChat.ordinal()] = 1;
        $SwitchMap$com$solravan$common$model$ChatRoom$ChatRoomType[ChatRoom.ChatRoomType.findFriend.ordinal()] = 2;
        // The language requires each blank final to be assigned before its elements are written,
        // so every allocation here comes before the writes to that array.
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType = new int[ChatMessage.MessageType.values().length];
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.MeText.ordinal()] = 1;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.MeImage.ordinal()] = 2;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.MeVoice.ordinal()] = 3;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.MeVideo.ordinal()] = 4;
        $SwitchMap$com$solravan$common$model$SimpleMessage$ChatMessageType = new int[SimpleMessage.ChatMessageType.values().length];
        $SwitchMap$com$solravan$common$model$SimpleMessage$ChatMessageType[SimpleMessage.ChatMessageType.Text.ordinal()] = 1;
        $SwitchMap$com$solravan$common$model$SimpleMessage$ChatMessageType[SimpleMessage.ChatMessageType.Image.ordinal()] = 2;
        $SwitchMap$com$solravan$common$model$SimpleMessage$ChatMessageType[SimpleMessage.ChatMessageType.Audio.ordinal()] = 3;
        $SwitchMap$com$solravan$common$model$SimpleMessage$ChatMessageType[SimpleMessage.ChatMessageType.Video.ordinal()] = 4;
        $SwitchMap$com$solravan$common$model$SimpleMessage$ChatMessageType$ = new int[SimpleMessage.ChatMessageType.values().length];
        $SwitchMap$com$solravan$common$model$SimpleMessage$ChatMessageType$[SimpleMessage.ChatMessageType.Text.ordinal()] = 1;
        $SwitchMap$com$solravan$common$model$SimpleMessage$ChatMessageType$[SimpleMessage.ChatMessageType.Image.ordinal()] = 2;
        $SwitchMap$com$solravan$common$model$SimpleMessage$ChatMessageType$[SimpleMessage.ChatMessageType.Audio.ordinal()] = 3;
        $SwitchMap$com$solravan$common$model$SimpleMessage$ChatMessageType$[SimpleMessage.ChatMessageType.Video.ordinal()] = 4;
    }
}
