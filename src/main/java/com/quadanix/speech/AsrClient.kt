/*
 * Wraps an AipSpeech client in RxJava observables for speech recognition. Audio comes in as a file
 * path, a byte array or a Uri. The path and byte variants each send one blocking asr request per
 * subscription and emit the raw JSONObject, and resultTransformer maps that JSON to an
 * AipSpeechResult. recognizeUri picks a route by scheme: file URIs go to recognizePath, http and
 * https URIs are downloaded into memory and passed to recognize, and any other scheme yields an
 * error. A single client is shared by all calls, and it gets its timeouts when the object is first
 * used.
 */
package com.quadanix.speech

import android.net.Uri
import com.nostra13.universalimageloader.core.download.ImageDownloader
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import org.json.JSONObject
import java.net.URL
import java.util.HashMap

object AsrClient {

    var client = com.baidu.aip.speech.AipSpeech("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY")
        private set

    init {
        // Connecting may take at most 2 s, while a socket read may wait up to 60 s for the
        // recognition reply.
        client.setConnectionTimeoutInMillis(2000)
        client.setSocketTimeoutInMillis(60000)
    }
    /**
     * err_msg, sn and corpus_no are private, so callers can read only result and err_no.
     */
    data class AipSpeechResult(val result:List<String>? = null, private val err_msg:String? = null, private val sn:String? = null, private val corpus_no:String? = null, val err_no:Int? = null)

    @JvmStatic
    fun recognizeUri(uri: Uri):Observable<AipSpeechResult> {
        /**
         * flatMap runs UriToSpeechResult on the subscribing thread, so for http URIs the download
         * blocks that thread.
         */
        return Observable.just(uri).flatMap(UriToSpeechResult)
    }

    @JvmStatic
    fun recognize(data: ByteArray):Observable<AipSpeechResult> {
        return recognizeData(data).compose(resultTransformer())
    }

    /**
     * The defaults send amr audio at 8000 Hz with no extra options.
     */
    @JvmStatic
    fun recognizePath(path:String
                      , format:String = "amr"
                      , sampleRate:Int = 8000
                      , options: HashMap<String, Any>? = null):Observable<JSONObject> {
        // Observable.create is cold: each new subscriber sends a fresh request.
        return Observable.create(object : ObservableOnSubscribe <JSONObject> {
            override fun subscribe(emitter: ObservableEmitter<JSONObject>) {
                try {
                    // Any exception from the request is caught and handed on through the emitter,
                    // so subscribe itself never throws.
                    emitter.onNext(client.asr(path, format, sampleRate, options))
                    emitter.onComplete()
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        })
    }
    @JvmStatic
    fun recognizeData(data: ByteArray
                      , format:String = "amr"
                      , sampleRate:Int = 8000
                      , options: HashMap<String, Any>? = null):Observable<JSONObject> {
        return Observable.create(object :ObservableOnSubscribe<JSONObject> {
            override fun subscribe(emitter: ObservableEmitter<JSONObject>) {
                try {
                    emitter.onNext(client.asr(data, format, sampleRate, options))
                    emitter.onComplete()
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        })
    }
    @JvmStatic
    fun resultTransformer():ObservableTransformer<JSONObject, AipSpeechResult> {
        return AsrResultTransformer
    }
    private object AsrResultTransformer : ObservableTransformer<JSONObject, AipSpeechResult> {
        object ResultParser :Function<JSONObject, AipSpeechResult> {
            override fun apply(t: JSONObject): AipSpeechResult {
                val jsonArray = t.optJSONArray("result")
                val errMsg = t.optString("err_msg")
                val sn = t.optString("sn")
                val corpus_no = t.optString("corpus_no")
                // -1 marks a response that carries no err_no field.
                val err_no = t.optInt("err_no", -1)
                val result = mutableListOf<String>()
                jsonArray?.run {
                    (0 until length()).map { getString(it)}.forEach {
                        if (!it.isNullOrEmpty()) {
                            result.add(it)
                        }
                    }
                }
                return AipSpeechResult(result, errMsg, sn, corpus_no ,err_no)
            }
        }
        fun transform(upstream: Observable<JSONObject>): Observable<AipSpeechResult> {
            return upstream.map(ResultParser)
        }
        /**
         * apply only delegates to transform, which lets callers plug the object into compose.
         */
        override fun apply (upstream: Observable<JSONObject>): ObservableSource<AipSpeechResult> {
            return transform(upstream)
        }
    }
    private object UriToSpeechResult : Function<Uri, Observable<AipSpeechResult>> {
        override fun apply(t: Uri): Observable<AipSpeechResult> {
            val url = t.toString()
            val scheme = ImageDownloader.Scheme.ofUri(url)
            if(scheme == ImageDownloader.Scheme.FILE) { // Local file
                // crop strips the file scheme prefix and leaves a plain filesystem path for
                // recognizePath.
                val path = ImageDownloader.Scheme.FILE.crop(url)
                return recognizePath(path).compose(resultTransformer())
            }else if(scheme in listOf(ImageDownloader.Scheme.HTTP, ImageDownloader.Scheme.HTTPS)) {
                return try {
                    // The whole body is read into memory, and use closes the stream even if
                    // reading throws.
                    val data = URL(url).openStream().use { it.readBytes() }
                    recognize(data = data)
                } catch (e: Exception) {
                    // Any download failure turns into IllegalStateException("empty data"), and the
                    // original exception is not attached.
                    Observable.error(IllegalStateException("empty data"))
                }
            }

            // Reached for every other scheme, such as content or assets URIs.
            return Observable.error(IllegalArgumentException("not support url -> $url"))
        }
    }

}
