/*
 * Toggles audio playback for the homework detail screen by reading the button's tag, driving the
 * activity's shared player, isPause flag and button icon. The first click on a "play" tag switches
 * the tag to "pause" and starts playback from the path given at construction. Later clicks take
 * the pause branch, which alternates pause and resume. onProgress and onSuccessResponse are called
 * by the activity's download callback to draw progress on the loading view and then hide it.
 */
package com.pelletia.jxhd.application.homework.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.pelletia.jxhd.R;

import java.io.File;

import cz.msebera.android.httpclient.Header;

class HomeWorkDetailActivity$PlayerEvent
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        String tag = (String)v.getTag();
        if("play".equals(tag))
        {
            // The tag stays "pause" after this, so each later click goes through pause(), which
            // alternates pause and resume on the isPause flag.
            activity.audioButton.setTag("pause");
            activity.audioButton.setBackgroundResource(R.drawable.homework_add_stop);
            playAudio(path);
        } else
        if("pause".equals(tag))
        {
            // pause() overwrites this icon whenever it acts on a live player.
            activity.audioButton.setBackgroundResource(R.drawable.homework_add_play);
            pause();
        }
    }

    public boolean onFailureResponse(int statusCode, int responseCode, Header headers[], File response, Throwable error)
    {
        return false;
    }

    public void onProgress(int read, int write, int total)
    {
        // Percent complete in integer math: write 512 of attachTotalSize 2048 gives 25;
        // attachTotalSize must be nonzero or the division throws.
        activity.loadView.setProgress((write * 100) / activity.attachTotalSize);
    }

    public boolean onSuccessResponse(int statusCode, int responseCode, Header headers[], File response)
    {
        if(activity.loadView != null)
            activity.loadView.setVisibility(View.GONE);
        return false;
    }

    private void pause()
    {
        // Nothing happens when there is no player or once isReleased is set.
        if(activity.player != null && !activity.isReleased)
            if(!activity.isPause)
            {
                activity.player.pause();
                activity.isPause = true;
                activity.audioButton.setBackgroundResource(R.drawable.homework_add_play);
            } else
            if(activity.isPause)
            {
                activity.player.start();
                activity.isPause = false;
                activity.audioButton.setBackgroundResource(R.drawable.homework_add_stop);
            }
    }

    private void playAudio(String path)
    {
        try
        {
            if(activity.player == null)
                activity.player = new MediaPlayer();
            activity.player.setDataSource(path);
            activity.player.prepare();
            activity.player.start();
            // Listeners are attached only after prepare and start succeed, so a failure in those
            // calls goes straight to the catch block.
            activity.player.setOnErrorListener(new HomeWorkDetailActivity$PlayerEvent$ErrorListener(this));
            activity.player.setOnCompletionListener(new HomeWorkDetailActivity$PlayerEvent$CompletionListener(this));
            activity.player.setOnPreparedListener(new HomeWorkDetailActivity$PlayerEvent$PreparedListener(this));
        }
        catch(Exception e)
        {
            // On any failure the player is reset (stop() throws before prepare) and released, and
            // dropped with the button back to play, so the next click builds a fresh player.
            if(activity.player != null)
            {
                activity.player.reset();
                activity.player.release();
                activity.player = null;
            }
            activity.audioButton.setTag("play");
            activity.audioButton.setBackgroundResource(R.drawable.homework_add_play);
            e.printStackTrace();
        }
    }

    private String path;
    final HomeWorkDetailActivity activity;

    public HomeWorkDetailActivity$PlayerEvent(HomeWorkDetailActivity activity, String path)
    {
        this.activity = activity;
        this.path = path;
    }
}
