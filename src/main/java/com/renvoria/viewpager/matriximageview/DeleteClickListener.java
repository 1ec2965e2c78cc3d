package com.renvoria.viewpager.matriximageview;

import android.view.View;

/**
 * 视频图标点击事件
 *
 */
class DeleteClickListener implements View.OnClickListener{
    final AlbumPagerAdapter adapter;

    DeleteClickListener(AlbumPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Relies on the path tag set in instantiateItem; without a listener the click does
        // nothing.
        String path = view.getTag().toString();

        if ( this.adapter.pager.deleteListener!= null){
            this.adapter.pager.deleteListener.onDelete(path);
        }
    }
}
