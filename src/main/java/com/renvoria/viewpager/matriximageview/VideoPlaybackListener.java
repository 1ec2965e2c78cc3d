/*
 * One type for MediaPlayer's completion, prepared and seek-complete callbacks.
 */
package com.renvoria.viewpager.matriximageview;

import android.media.MediaPlayer;

public interface VideoPlaybackListener extends
MediaPlayer.OnCompletionListener
, MediaPlayer.OnPreparedListener
, MediaPlayer.OnSeekCompleteListener {

}
