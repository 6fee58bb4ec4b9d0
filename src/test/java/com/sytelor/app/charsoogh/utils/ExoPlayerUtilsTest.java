/*
 * Tests ExoPlayerUtils' two player-preparation methods under Robolectric, using a short WAV
 * resource served either as a file URI or by a local HTTP server. Each test passes the prepared
 * player through loaded, which runs the main looper until buffering ends. The tests then check the
 * player's state: ready with a 250 ms duration, paused after file loading, a User-Agent starting
 * with "Charsoogh/" on HTTP requests, and a source error when the video method gets a file URI.
 */
package com.sytelor.app.charsoogh.utils;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerUtilsTest {

    private static final Path WAV = Paths.get("src/test/resources/silence.wav");
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 500 times. Each pass advances the Robolectric main looper 10 ms and sleeps 10 ms
     * of real time, so loader threads can post results back. The wait is capped at roughly 5
     * seconds, and the player is returned in whatever state it reached.
     */
    private static ExoPlayer loaded(ExoPlayer player) throws InterruptedException {
        for (int i = 0; i < 500 && player.getPlaybackState() == Player.STATE_BUFFERING; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return player;
    }

    @Test
    public void audioFromFileIsReadyAndPaused() throws Exception {
        ExoPlayer player = loaded(new ExoPlayerUtils().prepareExoPlayerFromURL(context, WAV.toUri().toString()));
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // The expected 250 ms is the length of silence.wav, so changing that resource changes this
        // value.
        assertEquals(250, player.getDuration());
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void videoOverHttpIsReady() throws Exception {
        // Uses a one-element array because the handler lambda can only capture effectively final
        // locals but must pass the header back to the test thread.
        String[] userAgent = new String[1];
        // Port 0 lets the OS choose a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            userAgent[0] = exchange.getRequestHeaders().getFirst("User-Agent");
            exchange.sendResponseHeaders(200, Files.size(WAV));
            Files.copy(WAV, exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        ExoPlayer player = loaded(new ExoPlayerUtils().prepareExoPlayerForVideoUrl(context, url));
        server.stop(0);
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertEquals(250, player.getDuration());
        assertTrue(userAgent[0].startsWith("Charsoogh/"));
    }

    @Test
    public void videoFromFileEndsInSourceError() throws Exception {
        // The same file that loads through prepareExoPlayerFromURL is expected to fail as a source
        // error when given to the video method.
        ExoPlayer player = loaded(new ExoPlayerUtils().prepareExoPlayerForVideoUrl(context, WAV.toUri().toString()));
        assertEquals(ExoPlaybackException.TYPE_SOURCE, player.getPlayerError().type);
    }
}
