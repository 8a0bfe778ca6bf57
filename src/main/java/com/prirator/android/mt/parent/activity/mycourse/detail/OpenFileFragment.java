/*
 * Shows the files of one teaching snapshot record in a list and opens loaded images in a photo
 * browser. initData reads the record and child id from the arguments, builds the adapter for the
 * record's content type and asks the presenter to load. The presenter reports back through the
 * loading, error and showDetails callbacks. A refresh from the loading view asks the presenter for
 * the record again, and scrolling to the end warns once when the document is too large.
 */
package com.prirator.android.mt.parent.activity.mycourse.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseFragment;
import com.prirator.android.mt.parent.activity.myalbum.NetPhotoBrowserActivity;
import com.prirator.android.mt.parent.bean.mycourse.CourseResDetail;
import com.prirator.android.mt.parent.bean.mycourse.TeachingSnapshotRecord;
import com.prirator.android.mt.parent.biz.mycourse.detail.IOpenFileView;
import com.prirator.android.mt.parent.biz.mycourse.detail.OpenFilePresenter;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.constant.FileType;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

import java.util.List;

/**
 * 教学记录列表--查看更多，打开文件页面
 */

public class OpenFileFragment extends BaseFragment<OpenFilePresenter> implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,IOpenFileView,
        SFLoadingView.LoadingRefreshListener {
    private TeachingSnapshotRecord record;
    private ListView mListView;
    private ShowFileAdapter mAdapter;
    /**
     * Nothing in this class sets it back to false, so the size toast in onScroll appears at most
     * once per fragment instance.
     */
    boolean isShow=false;//根据一个变量来控制吐司的显示，防止吐司多次弹出

    /**
     * The arguments should carry the record under "course_res_data" and the child id under
     * "childId", since initData reads both keys.
     */
    public static Fragment newInstance(Bundle extras){
        OpenFileFragment fragment =new OpenFileFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void initViews(Context context, View view, Bundle bundle) {
        mListView=(ListView)view.findViewById(R.id.lv_file);
    }

    @Override
    public void initListeners() {
        mLoadView.setRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The presenter is created and attached before any arguments are read, so the view
        // callbacks are wired even when no record is supplied.
        presenter = new OpenFilePresenter(false);
        presenter.attachView(this);
        if(null!=getArguments()){
            record=(TeachingSnapshotRecord)getArguments().getSerializable("course_res_data");
            // Without a record, no adapter, scroll listener or load request is set up.
            if(null!=record){
                String childId = getArguments().getString("childId");
                //教学快照Id
                String teachingRecordId=record.getTeachingSnapshotRecordId();
                // The adapter is built with the record's content type; this line and the next two
                // need mListView, which initViews assigns.
                mAdapter=new ShowFileAdapter(this,record.getContentType());
                mListView.setAdapter(mAdapter);
                mListView.setOnScrollListener(this);
                presenter.initData(childId, teachingRecordId);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_open_file;
    }

    @Override
    public String getName() {
        return "浏览文件";
    }


    @Override
    public void loadingStart() {
        mLoadView.showLoading();
    }

    @Override
    public void loadingComplete() {
        mLoadView.setGone();
    }

    @Override
    public void toastErr(String s) {
        ToastUtil.showFocusToast(getContext(), s);
    }

    @Override
    public void showErr(String string) {
        mLoadView.showErr(string);
    }

    @Override
    public void showDetails(List<CourseResDetail> details) {
        // Hands the loaded list straight to the adapter created in initData.
        mAdapter.setDataList(details);
    }

    @Override
    public void doRefresh() {
        // Runs through the refresh listener registered on mLoadView in initListeners.
        presenter.getTeachingRecord();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible: first 3 and visible 5 against a total of 8 gives 8
        // >= 8. An empty list (total 0) is skipped.
        if ((visibleItemCount + firstVisibleItem >= totalItemCount) && null != record && totalItemCount != 0&&!isShow) {
            FileType fileType = FileType.parse(record.getContentType());
            // PDF and Word documents warn above a size of 20 and every other type above 35; isShow
            // is set only when the toast is actually shown.
            if(fileType==FileType.PDF||fileType==FileType.WORD){
                if (record.getDocumentSize() > 20) {
                    ToastUtil.showFocusToast(getContext(), R.string.to_web_download);
                    isShow = true;
                }
            }else {
                if (record.getDocumentSize() > 35) {
                    ToastUtil.showFocusToast(getContext(), R.string.to_web_download);
                    isShow = true;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A failed row is rebound by calling getView with the clicked view, while a row that is
        // still loading does nothing.
        if(mAdapter.isLoadingFailed(position)){
            mAdapter.getView(position, view, mListView);
        }else if(mAdapter.isLoadingComplete(position)){
            // Opens the browser only when the adapter has file ids. It starts at the clicked
            // item's type6 id and passes the full id list, the raw id list and fixed source and
            // show-type values.
            if(mAdapter.getFileIds()!=null&&mAdapter.getFileIds().size()!=0){
                Intent it=new Intent();
                Bundle bd=new Bundle();
                bd.putString(Constants.NET_PHOTO_CURRENT_FILE_KEY,mAdapter.getItem(position).getImages().getType6());
                bd.putStringArrayList(Constants.NET_PHOTO_FILES_KEY, mAdapter.getFileIds());
                bd.putStringArrayList(Constants.NET_ORIGINAL_PHOTO_FILES_KEY, mAdapter.getRawFileIds());
                bd.putInt(Constants.NET_PHOTO_SOURCE, 2);
                bd.putInt(Constants.NET_PHOTO_SHOW_TYPE, 1);
                it.putExtras(bd);
                it.setClass(getContext(), NetPhotoBrowserActivity.class);
                getContext().startActivity(it);
            }
        }
    }
}
