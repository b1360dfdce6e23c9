/*
 * Numbers the four incoming message types YouText, YouImage, YouVoice and YouVideo as 1 to 4 in a
 * table indexed by MessageType ordinal. Every other MessageType reads 0, because Java zero-fills
 * new int arrays.
 */
package com.solravan.common.messages;

import com.solravan.common.model.ChatMessage;

public final class MessageTypeMap {
    public static final int[] $SwitchMap$com$solravan$common$model$ChatMessage$MessageType = new int[ChatMessage.MessageType.values().length];

    static {
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.YouText.ordinal()] = 1;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.YouImage.ordinal()] = 2;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.YouVoice.ordinal()] = 3;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.YouVideo.ordinal()] = 4;
    }
}
