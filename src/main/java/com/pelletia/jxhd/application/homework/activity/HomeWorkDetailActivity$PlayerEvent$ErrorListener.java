/*
 * Error handler for the homework audio player that handles no error itself and leaves the reset to
 * the completion callback.
 */
package com.pelletia.jxhd.application.homework.activity;

import android.media.MediaPlayer;

class HomeWorkDetailActivity$PlayerEvent$ErrorListener
    implements android.media.MediaPlayer.OnErrorListener
{

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        // Returning false makes MediaPlayer also call the completion listener, which resets the
        // button.
        return false;
    }

    final HomeWorkDetailActivity$PlayerEvent playerEvent;

    /**
     * Takes the same PlayerEvent as the sibling listeners.
     */
    HomeWorkDetailActivity$PlayerEvent$ErrorListener(HomeWorkDetailActivity$PlayerEvent event)
    {
        playerEvent = event;
    }
}
