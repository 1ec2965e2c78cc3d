/*
 * Grid adapter over a list of drawable resource ids, each of which is shown in its own ImageView.
 */
package com.lorrelio.loco.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

class ImageGridAdapter extends BaseAdapter {
    final UnprotectFragment fragment;
    private final Context context;
    private List items;

    public ImageGridAdapter(UnprotectFragment unprotectFragment, Context c) {
        super();
        fragment = unprotectFragment;
        context = c;
    }

    @Override
    public int getCount() {
        // A missing or empty list counts as 0 items, so the grid asks for no views before setItems
        // is called.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions out of range get id 0.
        if (items != null && position < items.size()) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each item must be an Integer resource id; a new view is built on every call and
        // convertView is not reused.
        int id = (int) items.get(position);
        ImageView view = new ImageView(context);
        view.setImageResource(id);
        return view;
    }

    public void setItems(List list) {
        items = list;
    }
}
