/*
 * Grid adapter for a record's photos. Each position shows the image at its ImagepathData path,
 * loaded through Universal Image Loader with ImageLoaderHelper's cached options. The constructor
 * initialises the loader so that getView can use ImageLoader.getInstance straight away.
 */
package com.dalbenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalbenia.app.R;
import com.dalbenia.model.ImagepathData;
import com.dalbenia.utils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 查处详情照片: one cell a photo of the record, loaded from its URL.
 */
public class AerailsGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<ImagepathData> data;

    public AerailsGridViewAdapter(Context context, List<ImagepathData> data) {
        this.context = context;
        this.data = data;
        // Must run before any displayImage call. It does nothing when the loader is already set
        // up.
        ImageLoaderHelper.init(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when there is one. The item layout's root must be an ImageView
        // for this cast.
        ImageView image = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.aerails_grid_item, parent, false));
        ImageLoader.getInstance().displayImage(data.get(position).getImagepath(), image, ImageLoaderHelper.getOptions());
        return image;
    }
}
