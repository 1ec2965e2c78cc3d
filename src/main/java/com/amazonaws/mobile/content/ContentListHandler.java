/*
 * The callback contract for listAvailableContent. Pages arrive in order with a running start
 * index.
 */
package com.amazonaws.mobile.content;

import java.util.List;

/**
 * Receives a listing of content, a page at a time.
 */
public interface ContentListHandler {
    /**
     * @param startIndex index of the page's first item in the whole listing.
     * @param items the page's items.
     * @param hasMore whether more pages follow.
     * @return true to receive the next page.
     */
    boolean onContentReceived(int startIndex, List<ContentItem> items, boolean hasMore);

    /**
     * This is called instead of any further page when a listing request fails.
     */
    void onError(Exception ex);
}
