/*
 * Abstract base fragment that shows a child's course list inside a loading view, a pull-to-refresh
 * frame and a load-more container, and leaves fetching to the presenter. The lifecycle order
 * matters: initViews looks up every widget, initListeners wires refresh and load-more handlers to
 * them, and initData creates the adapter and shows the loading state. The presenter then reports
 * back through the view callbacks (showData, showNoData, showNoNet, showLoadFail, loadMoreFinish,
 * showToast, retractHeaderView). Each callback settles the header, the footer and the loading view
 * so that no spinner is left running. The footer made in initLoadMoreListener is shared state that
 * showNoData and loadMoreFinish write their "no more" text into.
 */
package com.prirator.android.mt.parent.activity.mycourse.list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseFragment;
import com.prirator.android.mt.parent.activity.mycourse.detail.CourseDetailActivity;
import com.prirator.android.mt.parent.bean.mycourse.CourseInfo;
import com.prirator.android.mt.parent.biz.mycourse.list.BaseCoursePresenter;
import com.prirator.android.mt.parent.biz.mycourse.list.IBaseCourseView;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.loadview.CustomPtrFooter;
import com.prirator.android.mt.parent.view.loadview.CustomPtrHeader;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * BaseCourseFragment.java
 * 
 * @description 提供ListView 的ChildCourseAdapter的加载，PtrFrameLayout的header等视图操作
 */
public abstract class BaseCourseFragment<T extends BaseCoursePresenter> extends BaseFragment<T>
		implements AdapterView.OnItemClickListener, IBaseCourseView, SFLoadingView.LoadingRefreshListener,
		LoadMoreHandler, PtrHandler {

	/**
	 * 加载试图
	 */
	protected SFLoadingView mSFLoadingView;

	/**
	 * listView
	 */
	protected ListView mCourseLv;

	/**
	 * adapter
	 */
	protected ChildCourseAdapter mChildCourseAdapter;

	/**
	 * header
	 */
	protected PtrFrameLayout mCoursePfl;

	/**
	 * footer
	 */
	protected LoadMoreListViewContainer mCourseLmLvc;

	/**
	 * footer
	 */
	protected CustomPtrFooter footer;

	/**
	 * 初始化视图 <br>
	 * 加载SFLoadingView要显示的视图，初始化PtrFrameLayout和LoadMoreListViewContainer
	 * 
	 * @param context
	 *            上下文对象 
	 * @param root
	 *            视图根文件 
	 * @param savedInstanceState
	 *            Bundle类型数据
	 */
	@Override
	public void initViews(Context context, View root, Bundle savedInstanceState) {
		mSFLoadingView = (SFLoadingView) root.findViewById(R.id.sf_loading_view);
		// The list must use the platform id android.R.id.list in the layout, or this lookup
		// returns null.
		mCourseLv = (ListView) root.findViewById(android.R.id.list);
		mCoursePfl = (PtrFrameLayout) root.findViewById(R.id.course_pfl);
		mCourseLmLvc = (LoadMoreListViewContainer) root.findViewById(R.id.course_lmlvc);
		// Makes the list the loading view's content, so switching between loading, empty and error
		// states hides or reveals the list.
		mSFLoadingView.setContentView(mCourseLv);
	}

	/**
	 * 初始化监听器
	 */
	@Override
	public void initListeners() {
		mSFLoadingView.setRefreshListener(this);
		mCourseLv.setOnItemClickListener(this);
		// Both helpers dereference mCoursePfl and mCourseLmLvc, so initViews must have run before
		// this method.
		initRefreshListener();
		initLoadMoreListener();
	}

	/**
	 * 初始化数据 <br>
	 * 加载课程列表数据
	 */
	@Override
	public void initData() {
		// The adapter exists only from here on; showData or an item click arriving before initData
		// would hit a null adapter.
		mChildCourseAdapter = new ChildCourseAdapter(getActivity());
		mCourseLv.setAdapter(mChildCourseAdapter);
		mCourseLv.setOnItemClickListener(this);
		// The list stays covered by the loading state until the presenter calls one of the show
		// methods.
		mSFLoadingView.showLoading();
	}

	/**
	 * 初始化LoadMore操作
	 */
	public void initLoadMoreListener() {
		// Loading more
		footer = new CustomPtrFooter(getContext());
		// Starts hidden; the load-more container is left to reveal it as loading proceeds.
		footer.setVisibility(View.GONE);
		mCourseLmLvc.setLoadMoreView(footer);
		// The same footer serves as the load-more view and as its UI handler, so it follows the
		// container's state changes.
		mCourseLmLvc.setLoadMoreUIHandler(footer);
		mCourseLmLvc.setLoadMoreHandler(this);
	}

	/**
	 * 初始化刷新操作
	 */
	public void initRefreshListener() {
		CustomPtrHeader header = new CustomPtrHeader(getContext());
		mCoursePfl.setHeaderView(header);
		mCoursePfl.addPtrUIHandler(header);
		mCoursePfl.setPtrHandler(this);
	}

	/**
	 * 加载更多操作 <br>
	 * 交给presenter加载
	 * 
	 * @param loadMoreContainer
	 *            LoadMoreListViewContainer 对象
	 */
	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		// Load-more only asks the presenter; the outcome returns through showData, loadMoreFinish,
		// showNoData or showLoadFail.
		presenter.load();
	}

	/**
	 * 将子课程信息列表数据显示到listView上
	 * 
	 * @param courseInfos
	 *            课程对象数组 
	 */
	@Override
	public void showData(List<CourseInfo> courseInfos) {
		// Hiding the loading view here is what later lets showNoData tell a first empty load from
		// an exhausted next page.
		mSFLoadingView.setGone();
		mChildCourseAdapter.clearAndAddCourse(courseInfos);
	}

	/**
	 * item 的点击事件 <br>
	 * 跳转到课程详情界面
	 * 
	 * @param parent
	 *            AdapterView<?> 对象
	 * @param view
	 *            AdapterView<?> adapter中对象
	 * @param position
	 *            item 的位置
	 * @param id
	 *            item 的id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The presenter turns the tapped course into the extras bundle for the detail screen.
		startActivity(CourseDetailActivity.class,
				presenter.getDetailBundle(mChildCourseAdapter.getItem(position)));
	}

	/**
	 * 检查是否可以进行刷新操作
	 * 
	 * @param frame
	 * @param content
	 * @param header
	 * @return 返回boolean类型是否可以进行刷新操作的判断 
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Checks the fragment's list instead of the content argument, so a pull starts a refresh
		// only when that list is scrolled to its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, mCourseLv, header);
	}

	/**
	 * 进行刷新操作后的一些处理：
	 * 1、刷新完成后PtrFrameLayout回缩，2、loadMore按钮取消显示的状态，3、显示提示
	 */
	@Override
	public void showToast(int id) {
		mCoursePfl.refreshComplete();
		// Passing hasMore as true keeps load-more available after a toast-reported result.
		mCourseLmLvc.loadMoreFinish(true, true);
		ToastUtil.showFocusToast(getContext(), id);
	}

	/**
	 * 没有数据时需要进行的处理：
	 * 1、loadMore按钮取消显示状态，2、加载视图可见时显示无课程信息，否则在footer显示没有更多课程
	 */
	@Override
	public void showNoData() {
		mCoursePfl.refreshComplete();
		mCourseLmLvc.loadMoreFinish(true, false);
		// The loading view is still visible only when no data has been shown yet; after showData
		// has hidden it, an empty reply means the later pages are used up, so the message goes to
		// the footer instead.
		if (mSFLoadingView.getVisibility() == View.VISIBLE) {
			mSFLoadingView.showEmpty(R.string.child_no_course_info);
		} else {
			footer.noMore(R.string.no_more_course);
		}
	}

	/**
	 * 在无网络状态下需要进行的处理：
	 * 显示连接服务失败的提示
	 */
	@Override
	public void showNoNet() {
		mCoursePfl.refreshComplete();
		// Only the header is retracted here; unlike showLoadFail, the load-more state is left
		// unchanged.
		mSFLoadingView.showErr(R.string.connect_service_fail);
	}

	/**
	 * 加载信息失败要进行的操作 <br>
	 * 显示加载失败的提示
	 */
	@Override
	public void showLoadFail() {
		mCoursePfl.refreshComplete();
		mCourseLmLvc.loadMoreFinish(true, true);
		mSFLoadingView.showErr(R.string.common_toast_load_fail_try_again);
	}

	/**
	 * 加载过程中的显示内容及样式 <br>
	 * 显示加载中的提示
	 */
	@Override
	public void showLoading() {
		mSFLoadingView.showLoading(R.string.try_loading);
	}

	/**
	 * loadMore 结束 <br>
	 * 没有更多时在footer显示提示
	 * 
	 * @param emptyResult
	 *            对应adapter中的dataList.size() 是否为0
	 * @param hasMore
	 *            是否有更多的
	 */
	@Override
	public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
		mCourseLmLvc.loadMoreFinish(emptyResult, hasMore);
		// With hasMore false the footer also shows the no-more-courses text on top of the
		// container's own finished state.
		if (!hasMore) {
			footer.noMore(R.string.no_more_course);
		}
	}

	/**
	 * 收起下拉刷新的头部 <br>
	 */
	@Override
	public void retractHeaderView() {
		// Only the pull-to-refresh header is collapsed; the footer and loading view keep their
		// state.
		mCoursePfl.refreshComplete();
	}

}
