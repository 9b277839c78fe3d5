/*
 * Prepared callback for the homework audio player that does nothing; it is built with the same
 * PlayerEvent as the completion and error listeners.
 */
package com.pelletia.jxhd.application.homework.activity;

import android.media.MediaPlayer;

class HomeWorkDetailActivity$PlayerEvent$PreparedListener
    implements android.media.MediaPlayer.OnPreparedListener
{

    /**
     * prepare() finishes before this listener is set, so that call never reaches it.
     */
    @Override
    public void onPrepared(MediaPlayer mp)
    {
    }

    final HomeWorkDetailActivity$PlayerEvent playerEvent;

    HomeWorkDetailActivity$PlayerEvent$PreparedListener(HomeWorkDetailActivity$PlayerEvent event)
    {
        playerEvent = event;
    }
}
