/*
 * Runs AsrClient's recognition calls against the SpeechServer from stubspeech, started before each
 * test, using synthetic AMR-NB audio made by amr(). Each result names the audio length implied by
 * the frame count. This lets the asserts show that the same audio arrives whether it is given as a
 * path, a byte array, a file Uri or an http link served by a local HttpServer. The second test
 * covers empty audio, an unreadable file and a content Uri.
 */
package com.quadanix.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubspeech.SpeechServer;

@RunWith(RobolectricTestRunner.class)
public class AsrClientTest {
    private File file;

    /** AMR-NB audio of the given number of 20 ms frames (mode 7: one header byte and 31 bytes each). */
    public static byte[] amr(int frames) {
        // There are 6 bytes of magic plus 32 per frame, so amr(50) is 6 + 1600 = 1606 bytes, and
        // 50 × 20 ms gives the 1.00 s the server reports.
        byte[] audio = new byte[6 + 32 * frames];
        System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, audio, 0, 6);
        for (int i = 0; i < frames; i++) {
            // Only each frame's header byte is set, and its 31 data bytes stay zero.
            audio[6 + 32 * i] = 0x3C;
        }
        return audio;
    }

    @Before
    public void setUp() throws Exception {
        SpeechServer.start();
        file = File.createTempFile("voice", ".amr");
        // The file holds 50 frames, so every result for it reads 1.00 s.
        Files.write(file.toPath(), amr(50));
    }

    @Test
    public void recognisesPathBytesFileAndHttpLinks() throws Exception {
        // recognizePath yields the server's JSON as is, with err_no 0 on success and the
        // recognised text in the result array.
        JSONObject json = AsrClient.recognizePath(file.getPath(), "amr", 8000, null).blockingFirst();
        assertEquals(0, json.getInt("err_no"));
        assertEquals("1.00 s of amr audio", json.getJSONArray("result").getString(0));

        assertEquals(Collections.singletonList("0.50 s of amr audio"), AsrClient.recognize(amr(25)).blockingFirst().getResult());
        assertEquals(Collections.singletonList("1.00 s of amr audio"),
                AsrClient.recognizeUri(Uri.fromFile(file)).blockingFirst().getResult());

        // Port 0 lets the system pick a free port, which is read back through getAddress below.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/v.amr", ex -> {
            // Length 0 makes HttpServer send the body chunked, so the client reads until close.
            // 100 frames are 2.00 s.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(amr(100));
            ex.close();
        });
        http.start();
        String link = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            AsrClient.AipSpeechResult result = AsrClient.recognizeUri(Uri.parse(link + "/v.amr")).blockingFirst();
            assertEquals(Integer.valueOf(0), result.getErr_no());
            assertEquals(Collections.singletonList("2.00 s of amr audio"), result.getResult());
            // No context matches /none.amr, so HttpServer answers 404, and the client surfaces
            // this as IllegalStateException "empty data" thrown through blockingFirst.
            assertEquals("empty data", assertThrows(IllegalStateException.class,
                    () -> AsrClient.recognizeUri(Uri.parse(link + "/none.amr")).blockingFirst()).getMessage());
        } finally {
            // stop(0) shuts the server at once, and the finally block ensures this happens even
            // when an assert fails.
            http.stop(0);
        }
    }

    @Test
    public void emptyAudioUnreadableFileAndOtherSchemesFail() {
        // Empty audio arrives as a result with err_no 3300 and an empty list, not as an error on
        // the stream.
        AsrClient.AipSpeechResult empty = AsrClient.recognize(new byte[0]).blockingFirst();
        assertEquals(Integer.valueOf(3300), empty.getErr_no());
        assertEquals(Collections.emptyList(), empty.getResult());
        // the SDK's own error for a file it can't read has no err_no
        AsrClient.AipSpeechResult missing = AsrClient.recognizeUri(Uri.fromFile(new File(file, "none"))).blockingFirst();
        assertEquals(Integer.valueOf(-1), missing.getErr_no());
        assertEquals(Collections.emptyList(), missing.getResult());
        // A content Uri is rejected outright with IllegalArgumentException thrown through
        // blockingFirst, unlike the failures above, which arrive as results.
        assertThrows(IllegalArgumentException.class,
                () -> AsrClient.recognizeUri(Uri.parse("content://media/voice/1")).blockingFirst());
    }
}
