/*
 * Shows a grid of the device's images, newest first, lets the user tick up to a limit and returns
 * the ticked file paths. initData reads the options, loads the matching MediaStore rows into
 * mPhotos once, then attaches the grid adapter. Check clicks update mSelected and the header's
 * done button. A photo click either opens LocalPhotoBrowserActivity on the whole list or toggles
 * the check mark, depending on the preview option. rightBtnClick returns mSelected as it stands.
 */
package com.prirator.android.mt.parent.activity.myalbum;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.bean.mediastore.Photo;
import com.prirator.android.mt.parent.biz.myalbum.event.OnItemCheckListener;
import com.prirator.android.mt.parent.biz.myalbum.event.OnPhotoClickListener;
import com.prirator.android.mt.parent.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：列出媒体库中的图片（新的在前），勾选后点右上角"完成"返回所选路径。
 * 选项见 PhotoPicker；showCamera 未实现（调用方都传 false）。
 */
public class PhotoPickerActivity extends BaseActivity implements OnItemCheckListener, OnPhotoClickListener {

    private GridView mGridView;
    private final List<Photo> mPhotos = new ArrayList<Photo>();
    /**
     * Paths in the order they were ticked; this list is returned as the result extra.
     */
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private int mMaxCount;
    private boolean mPreviewEnabled;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_picker;
    }

    @Override
    public String getName() {
        return getString(R.string.homework_photo_picker);
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mGridView = (GridView) findViewById(R.id.photo_picker_gv);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The limit for this session is the overall maximum minus the photos already chosen; for
        // example, a maximum of 9 with 4 selected lets 5 more be ticked.
        mMaxCount = intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9) - intent.getIntExtra(PhotoPicker.EXTRA_SELECTED_COUNT, 0);
        mPreviewEnabled = intent.getBooleanExtra(PhotoPicker.EXTRA_PREVIEW_ENABLED, false);
        mGridView.setNumColumns(intent.getIntExtra(PhotoPicker.EXTRA_GRID_COLUMN, 3));
        loadPhotos(intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false));
        mGridView.setAdapter(new PhotoGridAdapter());
        showSelectedCount();
    }

    /**
     * 从媒体库读取图片
     */
    private void loadPhotos(boolean showGif) {
        // Columns are later read by index (0 id, 1 file path, 2 MIME type), and rows are sorted by
        // date added, newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, so the grid shows nothing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // GIFs are skipped unless the option allows them; the check is an exact match on
                // the MIME string.
                if (!showGif && "image/gif".equals(cursor.getString(2))) {
                    continue;
                }
                Photo photo = new Photo();
                photo.setId(cursor.getInt(0));
                photo.setPath(cursor.getString(1));
                mPhotos.add(photo);
            }
        } finally {
            // Runs even if reading a row throws, so the cursor is always closed.
            cursor.close();
        }
    }

    private void showSelectedCount() {
        // The header shows the selected count against the limit, and the done button stays
        // disabled while nothing is ticked, so an empty result cannot be returned.
        mHeader.setActionRightTxt(getString(R.string.homework_photo_picker_done, mSelected.size(), mMaxCount));
        mHeader.setRightActionEnableStatus(!mSelected.isEmpty());
    }

    /**
     * 完成：返回所选图片
     */
    @Override
    public void rightBtnClick() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, mSelected));
        finish();
    }

    @Override
    public boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount) {
        // Only adding is limited; unticking is always allowed. selectedItemCount is the count
        // before this change, so with a limit of 5 the fifth tick passes (4 >= 5 is false) and the
        // sixth is refused with a toast.
        if (isCheck && selectedItemCount >= mMaxCount) {
            ToastUtil.showFocusToast(this, getString(R.string.photo_max_count, mMaxCount));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View photoView, int position, boolean isCamera) {
        // The browser gets every loaded path, not only the ticked ones, and opens on the tapped
        // photo; isCamera is not used.
        ArrayList<String> paths = new ArrayList<String>();
        for (Photo photo : mPhotos) {
            paths.add(photo.getPath());
        }
        Bundle data = new Bundle();
        data.putStringArrayList("local_photo_files_path", paths);
        data.putString("local_photo_current_file_path", mPhotos.get(position).getPath());
        startActivity(LocalPhotoBrowserActivity.class, data);
    }

    private class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public Photo getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The MediaStore id serves as the stable item id.
            return getItem(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled, so the image, check state and both listeners are bound again for
            // every position, not only when a view is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.item_photo_picker, parent, false);
            }
            final Photo photo = getItem(position);
            ImageView photoIv = (ImageView) convertView.findViewById(R.id.photo_picker_iv);
            final ImageView checkIv = (ImageView) convertView.findViewById(R.id.photo_picker_check_iv);
            mGlideManager.load(new File(photo.getPath())).centerCrop().placeholder(R.drawable.common_pic_loading)
                    .error(R.drawable.common_pic_loading_failure).into(photoIv);
            // The check state is recomputed from mSelected, because a recycled view may still show
            // another photo's state.
            checkIv.setSelected(mSelected.contains(photo.getPath()));
            checkIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle direction comes from current membership, so a tap adds an
                    // unticked path or removes a ticked one.
                    boolean check = !mSelected.contains(photo.getPath());
                    // The limit check runs before mSelected changes; a refusal leaves both the
                    // list and the icon unchanged.
                    if (OnItemCheck(position, photo, check, mSelected.size())) {
                        if (check) {
                            mSelected.add(photo.getPath());
                        } else {
                            mSelected.remove(photo.getPath());
                        }
                        checkIv.setSelected(check);
                        showSelectedCount();
                    }
                }
            });
            photoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPreviewEnabled) {
                        PhotoPickerActivity.this.onClick(v, position, false);
                    } else {
                        // Without preview, tapping the photo takes the same path as tapping the
                        // check mark, limit check included.
                        checkIv.performClick();
                    }
                }
            });
            return convertView;
        }
    }
}
