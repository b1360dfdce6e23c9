/*
 * Acts as a process-wide bus. post pushes any object into one serialized relay, and toObservable
 * gives each subscriber later items of one class, buffering up to 1000.
 */
package com.solravan.common.event

import com.jakewharton.rxrelay.PublishRelay
import rx.Observable

object RxBus {
    private val relay = PublishRelay.create<Any>().toSerialized()

    /**
     * rxbus 이벤트 보내기
     * @param event
     */
    fun post(event: Any) {
        relay.call(event)
    }

    /**
     * rxbus 이벤트 받기
     */
    fun <T> toObservable(type: Class<T>): Observable<T> {
        // ofType also passes instances of subclasses. When more than 1000 items are waiting for a
        // slow subscriber, that subscriber's stream ends with an overflow error instead of post
        // blocking.
        return relay.asObservable().ofType(type).onBackpressureBuffer(1000L)
    }
}
