/*
 * Builds a paused ExoPlayer for a media URL, one path for audio and one for video, each fed by a
 * progressive media source. Every call creates a new player with default track selection and load
 * control. The caller owns the returned player and must start it with setPlayWhenReady(true) and
 * release it when done.
 */
package com.sytelor.app.charsoogh.utils;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytelor.app.charsoogh.R;

public class ExoPlayerUtils {

    public ExoPlayer prepareExoPlayerFromURL(Context context, String url) {

        Uri audioUri = Uri.parse(url);

        ExoPlayer exoPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(), new DefaultLoadControl());
        // The default factory chooses a file, asset or content reader by the URI scheme and uses
        // HTTP for network URLs; the null argument attaches no transfer listener.
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "sughat.ad.app.android"), null);
        
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Load errors reach only the player, not any callback here.
        MediaSource audioSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory, extractorsFactory).createMediaSource(audioUri);
        // Preparing begins buffering at once, but because play-when-ready is then set false,
        // nothing plays until the caller starts it.
        exoPlayer.prepare(audioSource);
        exoPlayer.setPlayWhenReady(false);

        return exoPlayer;
    }


    public ExoPlayer prepareExoPlayerForVideoUrl(final Context context, String url) {
        Uri videoUri = Uri.parse(url);
        ExoPlayer exoPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(), new DefaultLoadControl());

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        // Unlike the audio path, this factory reads only over HTTP; cross-protocol redirects are
        // allowed, so an http URL that redirects to https still loads.
        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true /* allowCrossProtocolRedirects */);
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
        exoPlayer.prepare(videoSource);
        exoPlayer.setPlayWhenReady(false);

        // The listener only prints the stack trace; the player still enters its error state, so
        // any recovery is left to the caller.
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                error.printStackTrace();
            }
        });


        return exoPlayer;
    }

}
