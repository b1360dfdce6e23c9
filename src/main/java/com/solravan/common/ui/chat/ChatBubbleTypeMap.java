/*
 * Builds two tables over MessageType, each indexed by ordinal and filled once when the class
 * loads. The first numbers only the image, voice and video types for Me and You, from 1 to 6. The
 * second numbers ten types from 1 to 10. Any constant a table does not list reads 0.
 */
package com.solravan.common.ui.chat;

import com.solravan.common.model.ChatMessage;

public final class ChatBubbleTypeMap {
    /**
     * MeImage maps to 1 and YouVideo to 6, while MeText stays 0 because it is never assigned here.
     */
    public static final int[] $SwitchMap$com$solravan$common$model$ChatMessage$MessageType = new int[ChatMessage.MessageType.values().length];
    /**
     * This is a blank final, so the static block must assign it exactly once before any of its
     * entries are written.
     */
    public static final int[] $SwitchMap$com$solravan$common$model$ChatMessage$MessageType$;

    static {
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.MeImage.ordinal()] = 1;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.YouImage.ordinal()] = 2;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.MeVoice.ordinal()] = 3;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.YouVoice.ordinal()] = 4;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.MeVideo.ordinal()] = 5;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType[ChatMessage.MessageType.YouVideo.ordinal()] = 6;
        // Allocated with the same length as the first table. End maps to 9 and Typing to 10, and
        // any MessageType constant beyond these ten reads 0.
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType$ = new int[ChatMessage.MessageType.values().length];
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType$[ChatMessage.MessageType.MeText.ordinal()] = 1;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType$[ChatMessage.MessageType.MeImage.ordinal()] = 2;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType$[ChatMessage.MessageType.MeVideo.ordinal()] = 3;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType$[ChatMessage.MessageType.MeVoice.ordinal()] = 4;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType$[ChatMessage.MessageType.YouText.ordinal()] = 5;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType$[ChatMessage.MessageType.YouImage.ordinal()] = 6;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType$[ChatMessage.MessageType.YouVideo.ordinal()] = 7;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType$[ChatMessage.MessageType.YouVoice.ordinal()] = 8;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType$[ChatMessage.MessageType.End.ordinal()] = 9;
        $SwitchMap$com$solravan$common$model$ChatMessage$MessageType$[ChatMessage.MessageType.Typing.ordinal()] = 10;
    }
}
