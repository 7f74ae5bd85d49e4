package com.quadanix.speech.recognition

import android.net.Uri
import com.quadanix.speech.AsrClient
import io.reactivex.Observable

/**
 * Voice to text through the project's recogniser, AsrClient.
 */
object XFY {

    /**
     * code is 0 on success, else the recogniser's error number (-1 when it gave none); results are
     * the recognised texts, best first.
     */
    data class Result(val code: Int, val results: List<String>?)

    /**
     * Lets Java call XFY.voiceFile2Text without INSTANCE; a missing err_no becomes -1.
     */
    @JvmStatic
    fun voiceFile2Text(uri: Uri): Observable<Result> =
        AsrClient.recognizeUri(uri).map { Result(it.err_no ?: -1, it.result) }
}
