/*
 * Shows transcriptions of RongCloud voice messages in TextViews. Texts are kept by message id in a
 * 500-entry LRU cache that is preloaded from Voice2TextStore on an io thread. A lookup checks
 * memory first, then the store, then runs XFY speech recognition on the audio file. Recognized
 * text is written back to both the memory cache and the store. Each view's tag holds the message
 * id it was last given, so a result that arrives after the view has been rebound is dropped.
 */
package com.quadanix.mobileservice.util

import android.util.LruCache
import android.widget.TextView
import com.quadanix.mobileservice.bean.Voice2Text
import com.quadanix.mobileservice.util.rx.RxFactory
import com.quadanix.mobileservice.util.rx.RxSimpleObserver
import com.quadanix.mobileservice.voice.Voice2TextStore
import com.quadanix.speech.recognition.XFY
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.rong.imlib.model.Message
import io.rong.message.VoiceMessage
import java.util.concurrent.Callable

object VoiceTextCache {
    private val cache = LruCache<Int, String?>(500)

    /**
     * The preload runs asynchronously, so a lookup made before it finishes can miss the memory
     * cache and go on to the store.
     */
    init {
        Observable.fromCallable(VoiceListLoader)
            .flatMap(VoiceFlattener)
            .subscribeOn(Schedulers.io())
            .subscribe(VoiceCacheWriter)
    }

    @JvmStatic
    fun loadVoiceText(message: Message, textView: TextView, callback: ((String?) -> Unit)?) {
        (message.content as? VoiceMessage)?.apply {
            val id = message.messageId
            // The tag is set and the old text cleared before any asynchronous work, so a recycled
            // view shows nothing stale while it waits.
            textView.tag = id
            textView.text = null
            var text: String? = null
            // Only non-empty cached text counts as a hit. A null or empty entry falls through to
            // the store.
            if (cache[id]?.also { text = it }?.isNotEmpty() == true) {
                //已经有结果了
                applyText(id, text, textView, callback)
            } else {
                //不存在缓存中
                Voice2TextStore.find(message)?.apply {
                    applyText(id, this.text, textView, callback)
                    // A store hit is copied into memory, so later binds of the same message skip
                    // the store.
                    cache.put(id, this.text)
                } ?: run {
                    // Without an audio uri there is nothing to recognize, and the view stays
                    // empty.
                    val uri = uri

                    uri?.let {
                        XFY.voiceFile2Text(uri)
                            .compose(RxFactory.create<XFY.Result>())
                            .subscribe(object : RxSimpleObserver<XFY.Result>() {
                                override fun onNext(t: XFY.Result) {
                                    super.onNext(t)
                                    // Accepts only a result code of 0, a view still tagged with
                                    // this message, and at least one result; the first result is
                                    // used. Example: if the view is rebound to message 8 before
                                    // recognition of message 7 returns, the tag check fails and
                                    // message 7's text is neither shown nor saved.
                                    t.takeIf { it.code == 0 }
                                        ?.takeIf { textView.tag == id }
                                        ?.takeIf { (it.results?.size ?: 0) > 0 }
                                        ?.apply {
                                            val result = results?.get(0)
                                            textView.text = result
                                            callback?.invoke(result)
                                            cache.put(id, result)
                                            Voice2TextStore.save(Voice2Text(id, result))

                                        }

                                }
                            })
                    }
                }
            }
        }
    }

    private object VoiceListLoader:Callable<List<Voice2Text>>{
        override fun call(): List<Voice2Text> {
            return Voice2TextStore.loadAll()
        }

    }

    /**
     * Splits the stored list into single items so that each one reaches VoiceCacheWriter.
     */
    private object VoiceFlattener:Function<List<Voice2Text> ,Observable<Voice2Text>>{
        override fun apply(t: List<Voice2Text>): Observable<Voice2Text> {
            return Observable.fromIterable(t)
        }

    }

    private object VoiceCacheWriter:Consumer<Voice2Text>{
        override fun accept(t: Voice2Text) {
            cache.put(t.messageId, t.text)
        }

    }

    // Only shows the text if the view still belongs to the same message
    private fun applyText(messageId: Int, value: String?, view: TextView, callback: ((String?) -> Unit)?) {
        view.apply {
            if (tag == messageId) {
                text = value
                callback?.invoke(value)
            }
        }
    }
}
