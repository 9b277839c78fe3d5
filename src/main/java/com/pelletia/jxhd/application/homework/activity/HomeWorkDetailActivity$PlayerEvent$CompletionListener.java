/*
 * Playback-completion handler for the homework audio. It reaches the detail activity through the
 * PlayerEvent given at construction, turns the audio button back to its play state and clears the
 * player.
 */
package com.pelletia.jxhd.application.homework.activity;

import android.media.MediaPlayer;

import com.pelletia.jxhd.R;

class HomeWorkDetailActivity$PlayerEvent$CompletionListener
    implements android.media.MediaPlayer.OnCompletionListener
{

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Resets the button to its play state after playback ends.
        playerEvent.activity.audioButton.setTag("play");
        playerEvent.activity.audioButton.setBackgroundResource(R.drawable.homework_add_play);
        // Nulling the player makes the next play build a fresh MediaPlayer.
        playerEvent.activity.player = null;
    }

    /**
     * The owning event, which is the only route to the activity's button and player.
     */
    final HomeWorkDetailActivity$PlayerEvent playerEvent;

    HomeWorkDetailActivity$PlayerEvent$CompletionListener(HomeWorkDetailActivity$PlayerEvent event)
    {
        playerEvent = event;
    }
}
