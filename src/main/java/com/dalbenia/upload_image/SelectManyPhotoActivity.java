/*
 * Runs a multi-photo picker screen that lists local album images in a grid, lets the user tick
 * photos up to a quota, and returns the ticked paths. A background thread fills AllFileLists and
 * DefaultDirs, first from a cached list and then from a fresh album scan. After each fill it posts
 * message 10, and the Handler rebuilds the grid adapter on the UI thread. Taps go through
 * onItemClickClass, which keeps filelist and the counter text in step. Album switching round-trips
 * through AllPhotoListsActivity with request code 10, and both exits return filelist under the
 * "files" extra.
 */
package com.dalbenia.upload_image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbenia.app.R;
import com.dalbenia.utils.UtilNew;
import com.dalbenia.utils.Utils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectManyPhotoActivity extends BaseActivity {
    /**
     * Paths shown in the grid, where grid position p maps to index p - 1 because position 0 is the
     * camera tile; the loader thread and album switching replace the whole list.
     */
    public List<String> AllFileLists = new ArrayList<String>();
    /**
     * One entry per album, rebuilt each time the album list is opened and passed to it as a
     * parcelable list.
     */
    ArrayList<ImgFileListModle> listdata = new ArrayList<ImgFileListModle>();
    /**
     * Name of the album currently shown; it stays empty until the loader finds an album and is
     * compared with the album picked in the album list.
     */
    private String DefaultDirs = "";
    View view;
    private String PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
    GridView imgGridView;
    /**
     * Cache key for Utils.getLastJson and saveJson.
     */
    String fileName = "LastCameraList";
    private ImageButton ib_back;
    private ImageButton ib_finish;
    private Time photoTime;
    String picPath;
    public static final int PHOTOHRAPH = 1;// 拍照
    FileTraversal fileTraversal;
    /**
     * Selected paths in the order they were ticked; this list is what the caller receives under
     * "files".
     */
    ArrayList<String> filelist;
    /**
     * Holds the ImageView built for each selected photo, keyed by photo index (position - 1).
     */
    HashMap<Integer, ImageView> hashImage;
    ImgsAdapter imgsAdapter;
    String filapath;
    Thread thread;
    TextView tv_have_selected;
    TextView tv_xiangce;
    private String str_datePic;
    UtilNew util;//本地相册image工具类
    /**
     * Albums from UtilNew.LocalImgFileList; it stays null until the loader thread reaches that
     * call, so readers check for null.
     */
    List<com.dalbenia.pushimage.FileTraversal> locallist;
    /**
     * Drives the quota: values 1 to 7 allow 8 - itmeneb picks, 0 allows 8, and 8 or more makes
     * photo taps do nothing.
     */
    private int itmeneb;// 选择图片列表上传图片的数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        photoTime = new Time("GMT+8");
        view = View.inflate(this, R.layout.more_pic_select_layout, null);
        setContentView(view);
        Intent intent = getIntent();
        // The default is the field's current value, which is 0 on first creation, so a missing
        // extra allows the full 8 picks.
        itmeneb = intent.getIntExtra("itmenebb", itmeneb);
        init();
    }

    TextView tv_report_top;

    /**
     * 初始化组件
     */
    private void init() {
        imgGridView = (GridView) findViewById(R.id.gv_select_pics);
        AllFileLists = new ArrayList<String>();
        ib_finish = (ImageButton) findViewById(R.id.ib_finish);
        // Finishing returns the selection with RESULT_CANCELED, so the caller has to read the
        // "files" extra whatever the result code is.
        ib_finish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("files", filelist);
                intent.putExtras(bundle);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the screen without setting a result or data.
                SelectManyPhotoActivity.this.finish();
            }
        });
        hashImage = new HashMap<Integer, ImageView>();
        filelist = new ArrayList<String>();
        util = new UtilNew(SelectManyPhotoActivity.this);

        // Loader thread. It first shows the list cached from the last run so the grid fills
        // quickly. It then rescans the local albums, makes the first album the default and
        // redraws (an empty list when the device has no album). Finally it caches that list again.
        thread = new Thread() {

            @Override
            public void run() {
                // An absent or empty cache skips the early redraw and goes straight to the album
                // scan.
                String json = Utils.getLastJson(fileName);
                if (json != null && !"".equals(json)) {
                    AllFileLists = StringToList(json);
                    handler.sendEmptyMessage(10);
                }
                locallist = util.LocalImgFileList();
                if (locallist.isEmpty()) {
                    AllFileLists = new ArrayList<String>();
                } else {
                    AllFileLists = locallist.get(0).filecontent;
                    DefaultDirs = locallist.get(0).filename;
                }
                handler.sendEmptyMessage(10);
                String lastList = ListToString(AllFileLists);
                // Stores the list just shown, so the next launch can draw it before rescanning.
                Utils.saveJson(lastList, fileName);
            }
        };
        thread.start();

        tv_have_selected = (TextView) findViewById(R.id.tv_have_selected);
        tv_xiangce = (TextView) findViewById(R.id.tv_xiangce);
        tv_xiangce.setOnClickListener(new OnClickListener() {
            //相册列表
            @Override
            public void onClick(View arg0) {
                // If the loader has not yet set locallist, the album list opens with whatever
                // listdata already holds.
                if (locallist != null) {
                    listdata.clear();
                    for (int k = 0; k < locallist.size(); k++) {
                        ImgFileListModle imgFileListModle = new ImgFileListModle();
                        imgFileListModle.setFileCount(String.valueOf(locallist.get(k).filecontent.size()));
                        // Each album's first path becomes its cover image.
                        String str = locallist.get(k).filecontent.get(0);
                        imgFileListModle.setImgPath(str);
                        imgFileListModle.setFileName(locallist.get(k).filename);
                        listdata.add(imgFileListModle);
                    }
                }
                Intent intent = new Intent(SelectManyPhotoActivity.this, AllPhotoListsActivity.class);
                intent.putExtra("nowPositionName", DefaultDirs);
                intent.putParcelableArrayListExtra("listPic", listdata);
                // Request code 10 is matched in onActivityResult, together with result code 100
                // from the album list.
                startActivityForResult(intent, 10);
                overridePendingTransition(R.anim.bottom_in, 0);
            }
        });
        tv_report_top = (TextView) findViewById(R.id.tv_report_top);

    }

    /**
     * Joins paths with a trailing comma after each one, so ["a.jpg","b.jpg"] gives "a.jpg,b.jpg,",
     * and null gives "".
     */
    private String ListToString(List<String> lastList) {

        String oldString = "";
        if (lastList != null) {
            for (int i = 0; i < lastList.size(); i++) {
                oldString += lastList.get(i) + ",";
            }
        } else {
            oldString = "";
        }
        return oldString;
    }

    /**
     * Clears and refills AllFileLists in place and returns that same list; empty tokens from the
     * split are dropped, so "a.jpg,b.jpg," gives two paths.
     */
    private List<String> StringToList(String json) {
        AllFileLists.clear();
        String[] str = json.split(",");
        for (int i = 0; i < str.length; i++) {
            String string = str[i];
            if (!"".equals(string))
                AllFileLists.add(string);
        }
        return AllFileLists;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts the loader thread if it is still running when the screen is destroyed.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Each message 10 rebuilds the adapter from the current AllFileLists, so the whole
                // grid is replaced rather than updated.
                case 10:
                    tv_report_top.setText(DefaultDirs);
                    imgsAdapter = new ImgsAdapter(SelectManyPhotoActivity.this, AllFileLists, onItemClickClass);

                    imgGridView.setAdapter(imgsAdapter);

                    break;
            }
        }
    };
    ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {

        @Override
        public void OnItemClick(View v, int Position, CheckBox checkBox) {
            // Position 0 is the camera tile, which only shows a toast.
            if (Position == 0) {
//			拍照
                Toast.makeText(SelectManyPhotoActivity.this, "暂未开放", Toast.LENGTH_SHORT).show();
            } else {
                if (itmeneb < 8) {
                    // Quota example: itmeneb 3 selects fisz 5, and any value under 8 that matches
                    // no branch (0 or negative) keeps 8.
                    int fisz = 8;
                    if (itmeneb == 7) {
                        fisz = 1;
                    } else if (itmeneb == 6) {
                        fisz = 2;
                    } else if (itmeneb == 5) {
                        fisz = 3;
                    } else if (itmeneb == 4) {
                        fisz = 4;
                    } else if (itmeneb == 3) {
                        fisz = 5;
                    } else if (itmeneb == 2) {
                        fisz = 6;
                    } else if (itmeneb == 1) {
                        fisz = 7;
                    }
                    // Once the quota is used up, a tap on an unselected photo just resets the box
                    // and returns without changing filelist; a selected one can still be undone.
                    if (filelist.size() == fisz && !checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        tv_have_selected.setText("已选择(" + filelist.size() + ")张");
                        return;
                    }

                    // A ticked box means the photo is already selected, so this tap unticks it and
                    // removes its path.
                    if (checkBox.isChecked()) {
                        filapath = AllFileLists.get(Position - 1);
                        checkBox.setChecked(false);
                        filelist.remove(filapath);
                        tv_have_selected.setText("已选择(" + filelist.size() + ")张");
                    } else {
                        filapath = AllFileLists.get(Position - 1);
                        try {
                            checkBox.setChecked(true);
                            Log.i("img", "img choise position->" + (Position - 1));
                            // The path is recorded only when a view comes back; a
                            // FileNotFoundException leaves the box ticked but the path unrecorded.
                            ImageView iconImage = iconImage(filapath, Position - 1, checkBox);
                            if (iconImage != null) {
                                hashImage.put(Position - 1, iconImage);
                                filelist.add(filapath);
                                tv_have_selected.setText("已选择(" + filelist.size() + ")张");
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    return;
                }
            }
        }
    };

    /**
     * Receives the decoded bitmap from UtilNew and places it in the view that requested it.
     */
    ImgCallBack imgCallBack = new ImgCallBack() {

        @Override
        public void resultImgCall(ImageView mImageView, Bitmap mbmp) {
            mImageView.setImageBitmap(mbmp);
        }
    };

    /**
     * Builds an ImageView that is never added to the layout and asks UtilNew to load the image
     * into it through imgCallBack. A click on that view undoes the selection.
     */
    @SuppressLint("NewApi")
    public ImageView iconImage(String Img, int position, CheckBox checkBox) throws FileNotFoundException {
        ImageView img = new ImageView(SelectManyPhotoActivity.this);
        util.imgExcute(img, imgCallBack, Img);
        img.setOnClickListener(new ImgOnclick(Img, checkBox));
        return img;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //文件夹列表
        if (requestCode == 10 && resultCode == 100) {
            String fileCount = intent.getStringExtra("fileCount");
            String fileName = intent.getStringExtra("fileName");
            // Acts only when a different album was picked. An album counts as a match only when
            // both its name and its photo count agree with the returned extras.
            if (!DefaultDirs.equals(fileName)) {
                DefaultDirs = fileName;
                for (int j = 0; j < locallist.size(); j++) {
                    //获取文件夹名字，与选择的名字相等时修改照片
                    String nameFolder = locallist.get(j).filename;
                    AllFileLists = locallist.get(j).filecontent;
                    if (fileName.equals(nameFolder) && fileCount.equals(String.valueOf(AllFileLists.size()))) {
                        handler.sendEmptyMessage(10);
                        String lastList1 = ListToString(AllFileLists);
                        // The local fileName shadows the field, so this cache entry is keyed by
                        // the album name, not by "LastCameraList".
                        Utils.saveJson(lastList1, fileName);
                        return;
                    }
                }
            }
        } else if (requestCode == PHOTOHRAPH) {// 拍照
            // The camera result appends picPath and returns right away, with the same result shape
            // as the finish button.
            filelist.add(picPath);

            Intent intent1 = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("files", filelist);
            intent1.putExtras(bundle);
            setResult(Activity.RESULT_CANCELED, intent1);
            finish();
        }
    }

    /**
     * Click handler for the views made by iconImage. It unticks the box and drops the path, but
     * leaves the selected-count text as it was.
     */
    class ImgOnclick implements OnClickListener {

        String filepath;
        CheckBox checkBox;


        public ImgOnclick(String filepath, CheckBox checkBox) {
            this.filepath = filepath;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View arg0) {
            checkBox.setChecked(false);
            SelectManyPhotoActivity.this.filelist.remove(filepath);
        }

    }

}
