/*
 * Shows one picture, loaded from a URL by Universal Image Loader into a zoomable view, with a
 * progress bar shown while it loads; a tap on the picture asks the host ViewPictureActivity to
 * close. Loading starts in onResume and is requested again on every resume until one load
 * completes, after which isLoad stops further requests and getLoadSuccess reports true. The views
 * found in initView must exist before onResume, because the load and its listener use them.
 */
package com.dalbenia.consult;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalbenia.app.R;
import com.dalbenia.base.AbsBasicFragment;
import com.dalbenia.utils.ImageLoaderHelper;
import com.dalbenia.view.TouchImageView;
import com.dalbenia.view.ViewPictureActivity;

@SuppressLint("ValidFragment")
public class ViewPictureFragment extends AbsBasicFragment {
    private TouchImageView mPictureImageView;
    private ProgressBar mLoadingProgressBar;
    /**
     * Set only by the one-argument constructor; an instance made with the no-argument constructor
     * keeps the empty URL.
     */
    private String imageUrl = "";
    private boolean isLoad = false;//防止资源回收后，再获取焦点时会重新加载
    private boolean isLoadSuccess = false;//防止资源回收后，再获取焦点时会快速显示

    public ViewPictureFragment() {
        super();
    }

    public ViewPictureFragment(String url) {
        super();
        imageUrl = url;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failed or cancelled load leaves isLoad false, so the next onResume tries again.
        if (!isLoad) {
            ImageLoader.getInstance().displayImage(imageUrl, mPictureImageView, ImageLoaderHelper.getOptions(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    showProgressBar();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                        FailReason failReason) {
                    dissProgressBar();
                }

                @Override
                public void onLoadingComplete(String imageUri,
                        View view, Bitmap loadedImage) {
                    dissProgressBar();
                    // Both flags are set only here, on a completed load.
                    isLoad = true;
                    isLoadSuccess = true;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    dissProgressBar();
                }
            });
        }
    }

    @Override
    public void initView() {
        mPictureImageView = (TouchImageView) mView.findViewById(R.id.iv_picture);
        mLoadingProgressBar = (ProgressBar) mView.findViewById(R.id.pb_loading);
        mPictureImageView.setOnClickListener(this);
    }

    /**
     * Plain fields, so a newly created instance reports false until its own load completes.
     */
    public boolean getLoadSuccess() {
        return isLoadSuccess;
    }

    private void dissProgressBar() {
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_view_picture;
    }

    @Override
    public void onHandlerListener(Message msg) {

    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {
        // The cast requires the host activity to be a ViewPictureActivity; any other host throws
        // ClassCastException on the tap.
        case R.id.iv_picture:
            ((ViewPictureActivity) getActivity()).finishActivity();
            break;
        }
    }
}
