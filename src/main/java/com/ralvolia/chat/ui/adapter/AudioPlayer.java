/*
 * Keeps the one active player in the static player field, so a tap on any voice row first stops
 * whatever is playing. Tapping the same voice body again only stops it, which toggles playback.
 */
package com.ralvolia.chat.ui.adapter;

import android.media.MediaPlayer;
import android.view.View;

import com.easemob.chat.VoiceMessageBody;

/** Plays a voice message when its row is tapped; one plays at a time, a second tap stops it. */
public class AudioPlayer implements View.OnClickListener {
    public static boolean isPlaying;
    /** The one playing, if any. */
    public static AudioPlayer player;

    private final VoiceMessageBody voice;
    private MediaPlayer mediaPlayer;

    public AudioPlayer(VoiceMessageBody voice) {
        this.voice = voice;
    }

    @Override
    public void onClick(View view) {
        // Compared by identity of the voice body, so it holds only for the very object this player
        // was built with.
        boolean same = player != null && player.voice == voice;
        if (player != null) player.stop();
        if (same) return;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(voice.getLocalUrl());
            mediaPlayer.setOnCompletionListener(mp -> stop());
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = this;
            isPlaying = true;
        } catch (Exception e) {
            // On a failed load the media player is released and nothing is marked as playing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        player = null;
    }
}
