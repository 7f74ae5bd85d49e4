package com.quadanix.speech

import android.net.Uri
import com.nostra13.universalimageloader.core.download.ImageDownloader
import io.reactivex.d.h
import io.reactivex.j
import io.reactivex.l
import io.reactivex.m
import io.reactivex.n
import io.reactivex.o
import org.json.JSONObject
import java.net.URL
import java.util.HashMap

object AsrClient {

    var client = com.baidu.aip.b.a("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY")
        private set

    init {
        client.a(2000)
        client.b(60000)
    }
    /**
     * Only result and err_no can be read from outside; err_msg, sn and corpus_no are private.
     */
    data class AipSpeechResult(val result:List<String>? = null, private val err_msg:String? = null, private val sn:String? = null, private val corpus_no:String? = null, val err_no:Int? = null)

    @JvmStatic
    fun recognizeUri(uri: Uri):j<AipSpeechResult> {
        /**
         * The URI's scheme picks the route: local files are read by path, http and https are
         * downloaded first, and anything else fails.
         */
        return j.a(uri).a(UriToSpeechResult)
    }

    @JvmStatic
    fun recognize(data: ByteArray):j<AipSpeechResult> {
        return recognizeData(data).a(resultTransformer())
    }

    @JvmStatic
    fun recognizePath(path:String
                      , format:String = "amr"
                      , sampleRate:Int = 8000
                      , options: HashMap<String, Any>? = null):j<JSONObject> {
        return j.a(object : m <JSONObject> {
            override fun subscribe(it: l<JSONObject>) {
                try {
                    // Any exception from the request is caught and handed on through it, so
                    // subscribe itself never throws.
                    it.a(client.a(path, format, sampleRate, options))
                    it.a()
                } catch (e: Exception) {
                    it.a(e)
                }
            }
        })
    }
    @JvmStatic
    fun recognizeData(data: ByteArray
                      , format:String = "amr"
                      , sampleRate:Int = 8000
                      , options: HashMap<String, Any>? = null):j<JSONObject> {
        return j.a(object :m<JSONObject> {
            override fun subscribe(it: l<JSONObject>) {
                try {
                    it.a(client.a(data, format, sampleRate, options))
                    it.a()
                } catch (e: Exception) {
                    it.a(e)
                }
            }
        })
    }
    @JvmStatic
    fun resultTransformer():o<JSONObject, AipSpeechResult> {
        return AsrResultTransformer
    }
    /**
     * ResultParser holds no state, so one shared instance serves every stream.
     */
    private object AsrResultTransformer : o<JSONObject, AipSpeechResult> {
        object ResultParser :h<JSONObject, AipSpeechResult> {
            override fun apply(t: JSONObject): AipSpeechResult {
                val jsonArray = t.optJSONArray("result")
                val errMsg = t.optString("err_msg")
                val sn = t.optString("sn")
                val corpus_no = t.optString("corpus_no")
                // err_no is -1 when the key is missing or not a number, and missing string fields
                // become "".
                val err_no = t.optInt("err_no", -1)
                val result = mutableListOf<String>()
                // A missing "result" array gives an empty list, not null, and empty entries are
                // left out.
                jsonArray?.run {
                   val temp = (0 until length()).map { getString(it)}

                    temp.forEach {
                        if (!it.isNullOrEmpty()) {
                            result.add(it)
                        }
                    }
                }
                return AipSpeechResult(result, errMsg, sn, corpus_no ,err_no)
            }
        }
        fun transform(it: j<JSONObject>): j<AipSpeechResult> {
            return it.d(ResultParser)
        }
        override fun a (j: j<JSONObject>): n<AipSpeechResult> {
            return transform(j)
        }
    }
    private object UriToSpeechResult : h<Uri, j<AipSpeechResult>> {
        override fun apply(t: Uri): j<AipSpeechResult> {
            val url = t.toString()
            val scheme = ImageDownloader.Scheme.ofUri(url)
            if(scheme == ImageDownloader.Scheme.FILE) { // Local file
                val path = ImageDownloader.Scheme.FILE.crop(url)
                // The default format and sample rate ("amr", 8000) are used; the URI does not set
                // them.
                return recognizePath(path).a(resultTransformer())
            }else if(scheme in listOf(ImageDownloader.Scheme.HTTP, ImageDownloader.Scheme.HTTPS)) {
                return try {
                    // The whole response is read into memory before recognition starts.
                    val data = URL(url).openStream().readBytes()
                    recognize(data = data)
                } catch (e: Exception) {
                    // Any failure while downloading is reported as IllegalStateException("empty
                    // data").
                    j.a(IllegalStateException("empty data"))
                }
            }

            // Other schemes, such as content URIs, end here with an error.
            return j.a(IllegalArgumentException("not support url -> $url"))
        }
    }

}
