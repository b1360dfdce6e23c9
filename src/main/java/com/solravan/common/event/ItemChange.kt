/*
 * Pairs an Update, Remove or Insert kind with a numeric item id.
 */
package com.solravan.common.event

class ItemChange(val event: ItemChangeKind, val id: Long) {

    enum class ItemChangeKind {
        Update,
        Remove,
        Insert
    }

}
