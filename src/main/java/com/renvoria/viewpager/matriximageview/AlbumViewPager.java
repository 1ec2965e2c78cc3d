/*
 * Full-screen pager that hands its settings to the pages through package-private fields. The
 * constructor takes the shared ImageLoader2 instance, setOnPhotoTapListener builds the
 * DisplayOptions that pages are decoded with, and setOnPlayVideoListener stores the callback that
 * VideoIconClickListener reads through the adapter's pager field. Nothing is copied into the
 * adapter, so a listener set later is the one used on the next tap or click.
 */
package com.renvoria.viewpager.matriximageview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pager of the full-screen viewer. AlbumPagerAdapter decodes each page through imageLoader with
 * displayOptions, and a page's video icon hands its path to playVideoListener.
 */
public class AlbumViewPager extends ViewPager {
    ImageLoader2 imageLoader;
    // Built by setOnPhotoTapListener, which must run before the first page is shown.
    DisplayOptions displayOptions;
    OnPlayVideoListener playVideoListener;
    private OnSingleTapListener singleTapListener;

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The instance is taken from getInstance once per pager; test setup clears ImageLoader2's
        // static instance field, so a pager built afterwards gets a new loader with empty caches.
        imageLoader = ImageLoader2.getInstance(context);
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    /**
     * Every decoded page gets a PhotoViewAttacher (zoom) that reports taps to the listener. The
     * decoded bitmaps stay in the loader's memory cache until clearCache.
     */
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        displayOptions = new DisplayOptionsBuilder()
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .setDisplayer(new PhotoViewDisplayer(listener))
                .build();
    }

    public void setOnPlayVideoListener(OnPlayVideoListener listener) {
        this.playVideoListener = listener;
    }

    /**
     * Deletes the page being shown and returns the new "n/m" counter ("0/0" once empty), or null
     * when nothing was deleted.
     */
    public String deleteCurrentItem(boolean deleteThumb) {
        // Precondition: the adapter must be an AlbumPagerAdapter, or this cast throws
        // ClassCastException; the current position is read before the adapter removes anything.
        return ((AlbumPagerAdapter) getAdapter()).deleteItem(getCurrentItem(), deleteThumb);
    }
}
