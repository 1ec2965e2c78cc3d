/*
 * Click handler for a page's video icon: it reads the path from the clicked view's tag and passes
 * it to the play-video listener of the pager, reached through the adapter's pager field.
 */
package com.renvoria.viewpager.matriximageview;

import android.view.View;

/**
 * 视频图标点击事件
 *
 */
class VideoIconClickListener implements View.OnClickListener{
    final AlbumPagerAdapter adapter;

    VideoIconClickListener(AlbumPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Relies on the path tag set in instantiateItem; without a listener the click does
        // nothing.
        String path = view.getTag().toString();

        if ( this.adapter.pager.playVideoListener!= null){
            this.adapter.pager.playVideoListener.onPlayVideo(path);
        }
    }
}
