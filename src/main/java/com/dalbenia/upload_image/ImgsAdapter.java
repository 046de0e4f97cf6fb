/*
 * Grid adapter for picking album images. Position 0 is a fixed camera tile with no check box. A
 * position p above 0 shows data[p-1], decoded by UtilNew.imgExcute and set through an ImgCallBack.
 * Every cell passes its tap, with its grid position and its check box, to the OnItemClickClass,
 * which must therefore treat 0 as the camera and subtract one to reach a path.
 */
package com.dalbenia.upload_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dalbenia.app.R;
import com.dalbenia.utils.UtilNew;

import java.util.List;

/**
 * 相册图片网格: cell 0 is the camera tile, then one cell an image with its check box. A tap is handed
 * to the OnItemClickClass with the cell's position and check box.
 */
public class ImgsAdapter extends BaseAdapter {

    public interface OnItemClickClass {
        void OnItemClick(View v, int Position, CheckBox checkBox);
    }

    private final Context context;
    private final List<String> data;
    private final OnItemClickClass onItemClickClass;
    private final UtilNew util;

    public ImgsAdapter(Context context, List<String> data, OnItemClickClass onItemClickClass) {
        this.context = context;
        this.data = data;
        this.onItemClickClass = onItemClickClass;
        this.util = new UtilNew(context);
    }

    @Override
    public int getCount() {
        // One more than the number of paths, for the camera tile, so an empty album still shows
        // one cell.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The index is shifted by one, so position 1 is data[0]. The camera tile has no item.
        return position == 0 ? null : data.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.imgs_item, parent, false);
        ImageView image = (ImageView) view.findViewById(R.id.imgs_image);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.imgs_check);
        if (position == 0) {
            image.setImageResource(R.mipmap.icon_add_pic);
            // The camera tile still gets the click listener below, so its taps arrive with
            // position 0 and a hidden check box.
            checkBox.setVisibility(View.GONE);
        } else {
            // The bitmap arrives through the callback instead of being returned, and the callback
            // sets it on the ImageView it is handed.
            util.imgExcute(image, new ImgCallBack() {
                @Override
                public void resultImgCall(ImageView imageView, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            }, data.get(position - 1));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the final position, and the check box passed on is this
                // cell's own, for the listener to toggle.
                onItemClickClass.OnItemClick(v, position, checkBox);
            }
        });
        return view;
    }
}
