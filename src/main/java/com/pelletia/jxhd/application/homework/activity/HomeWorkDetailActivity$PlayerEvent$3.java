package com.pelletia.jxhd.application.homework.activity;

import android.media.MediaPlayer;

class HomeWorkDetailActivity$PlayerEvent$3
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

    HomeWorkDetailActivity$PlayerEvent$3(HomeWorkDetailActivity$PlayerEvent event)
    {
        playerEvent = event;
    }
}
