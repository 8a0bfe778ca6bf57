/*
 * Shows the classes that have been joined. ClazzsListPresenter.getChildClazzs loads them and
 * reports back through IClazzListView: loading, success, empty, failure or no network, each shown
 * in the shared loading view, with success also filling the adapter. A refresh from the loading
 * view calls getChildClazzs again. Tapping a row opens ClazzInfoActivity with that Clazz as the
 * "clazz" extra and request code 23.
 */
package com.prirator.android.mt.parent.activity.children.clazz;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.bean.invite.Clazz;
import com.prirator.android.mt.parent.biz.children.clazz.ClazzsListPresenter;
import com.prirator.android.mt.parent.biz.children.clazz.IClazzListView;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

import java.util.List;

/**
 * 已经加入班级列表页面
 * 
 */
public class ClazzsListActivity extends BaseActivity<ClazzsListPresenter> implements
    AdapterView.OnItemClickListener, IClazzListView, SFLoadingView.LoadingRefreshListener {

  private ListView mClazzLv;
  /**
   * Holds the rows that showGetClazzsSuccess supplies; onItemClick reads its items back as Clazz.
   */
  private ClazzsListAdatper mAdapter;

  @Override
  public void initViews(Context context, View root, Bundle savedInstanceState) {
    mClazzLv = (ListView) findViewById(R.id.clazz_lv);
  }

  @Override
  public void initListeners() {
    mClazzLv.setOnItemClickListener(this);
    mLoadView.setRefreshListener(this);

  }

  @Override
  public void initData() {
    mHeader.setActionTitle(getName());
    // The adapter is set before loading starts, so the success callback has a list to fill.
    mAdapter = new ClazzsListAdatper(this);
    mClazzLv.setAdapter(mAdapter);
    presenter = new ClazzsListPresenter(true);
    presenter.attachView(this);
    presenter.getChildClazzs();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_clazzs_list;
  }

  @Override
  public String getName() {
    return this.getString(R.string.clazz_list);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The item comes from the adapter; a null item is ignored by gotoClazzInfoActivity.
    Clazz clazz = (Clazz) parent.getItemAtPosition(position);
    gotoClazzInfoActivity(clazz);
  }

  private void gotoClazzInfoActivity(Clazz clazz) {
    if (clazz != null) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("clazz", clazz);
      startActivityForResult(ClazzInfoActivity.class, 23, bundle);
    }
  }

  @Override
  public void showNetNull(int id) {
    mLoadView.showErr(id);
  }

  @Override
  public void showGettingClazzs() {
    mLoadView.showLoading();
  }

  @Override
  public void showGetClazzsSuccess(List<Clazz> clazzs) {
    // Hides the loading view so the filled list becomes visible.
    mLoadView.setGone();
    mAdapter.setDataList(clazzs);
  }

  @Override
  public void showGetFailMsg(int id) {
    mLoadView.showErr(id);
  }

  @Override
  public void showNoDataContent(int id) {
    mLoadView.showEmpty(id);
  }

  /**
   * Retry from the error or empty state repeats the same load.
   */
  @Override
  public void doRefresh() {
    presenter.getChildClazzs();
  }

}
