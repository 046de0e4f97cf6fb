/*
 * One page of the introduction pager. newInstance packs a layout id, a drawable id and an
 * ImageView id into the arguments; onCreate reads them back and opens the "isfirst" preferences;
 * onCreateView inflates the layout and finds the image view; onActivityCreated then puts the
 * drawable into it. Only the page built from the whats2 layout gets a start button, sized and
 * placed from the screen size, which opens the login screen, stores "isinto" as true and finishes
 * the host activity.
 */
package com.dalbenia.base;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbenia.app.R;
import com.dalbenia.login.LogingActivity;
import com.dalbenia.utils.Utils;

/**
 * 介绍页面
 *
 */

public class IntroductionFragment extends BaseFragment{
    /**
     * Argument keys shared by newInstance and onCreate, which must use the same strings.
     */
    private static final String VIEW_ID = "viewId";
    private static final String IMAGE_ID = "imageId";
    private static final String IMAGEVIEW_ID = "imageviewId";
    private ImageView mImageView;
    private View view;
    private SharedPreferences mIsFirstSharedPreferences;
    private SharedPreferences.Editor mIsFirstEditor;
    //传递过来值viewid 布局
    private int mViewId;
    // 传递过来值imageId背景图片
    private int mImageId;
    // ImageView的Imageviewid
    private int mImageViewId;
    public static Fragment newInstance (int viewId, int imageId, int imageviewid) {

        IntroductionFragment f = new IntroductionFragment();
        Bundle args = new Bundle();
        args.putInt(VIEW_ID,viewId);
        args.putInt(IMAGE_ID,imageId);
        args.putInt(IMAGEVIEW_ID,imageviewid);

        f.setArguments(args);

        return f;
    }
    @Override
    @SuppressLint("CommitPrefEdits")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments each id falls back to -1, which is not a usable resource id, so
        // inflating or finding views with it would fail; pages need to be created through
        // newInstance.
        mViewId = getArguments() != null ? getArguments().getInt(VIEW_ID) : -1;
        mImageId = getArguments() != null ? getArguments().getInt(IMAGE_ID) : -1;
        mImageViewId = getArguments() != null ? getArguments().getInt(IMAGEVIEW_ID) : -1;
        // The editor is kept in a field so the click handler in onCreateView can write the flag
        // later.
        mIsFirstSharedPreferences = getActivity().getSharedPreferences("isfirst",getActivity().MODE_PRIVATE);
        mIsFirstEditor = mIsFirstSharedPreferences.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so layout_ attributes on the layout's root view are not
        // applied against the pager container.
        view = inflater.inflate(mViewId, null);
        mImageView = (ImageView)view.findViewById(mImageViewId);
        if (mViewId == R.layout.whats2) {
            TextView startButton = (TextView)view.findViewById(R.id.startBtn);
            int wid = Utils.getScreenWidth(getActivity());
            int hei = Utils.getScreenHeight(getActivity());
            //设置按钮距离底部的距离
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wid/2,wid/11);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = hei / 12;
            startButton.setLayoutParams(params);

            startButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    intent(LogingActivity.class);
                    // commit writes the preference synchronously before the activity is finished.
                    mIsFirstEditor.putBoolean("isinto",true);
                    mIsFirstEditor.commit();
                    getActivity().finish();
                }
            });
        }
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The drawable is set here rather than in onCreateView, which has already assigned
        // mImageView by this point.
        Drawable drawable= getResources().getDrawable(mImageId);
        mImageView.setImageDrawable(drawable);
    }

}
