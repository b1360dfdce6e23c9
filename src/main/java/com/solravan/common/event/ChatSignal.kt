/*
 * Describes a chat signal of kind Connect, Chat, Disconnect or Type. The five-argument constructor
 * fills every text field, while the type-only constructor leaves them null. Outside code can read
 * these fields but cannot reassign them.
 */
package com.solravan.common.event

class ChatSignal {

    var type: SignalType
        private set

    var friendId: String? = null
        private set

    var token: String? = null
        private set

    var nickName: String? = null
        private set

    var chatMessage: String? = null
        private set

    /**
     * Unlike the other fields, flag can be set from outside and starts as false, although its type
     * allows null.
     */
    var flag: Boolean? = false

    constructor(type: SignalType, friendId: String, token: String, nickName: String, chatMessage: String) {
        this.type = type
        this.friendId = friendId
        this.token = token
        this.nickName = nickName
        this.chatMessage = chatMessage
    }

    constructor(type: SignalType) {
        this.type = type
    }

    enum class SignalType {
        Connect,
        Chat,
        Disconnect,
        Type
    }
}
