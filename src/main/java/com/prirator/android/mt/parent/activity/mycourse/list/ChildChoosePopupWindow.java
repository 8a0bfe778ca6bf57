/*
 * Popup that lists the family's children and reports the one tapped. It is built from the anchor
 * views, the current child's id and name, a listener and the child list. The constructor stores
 * these before calling init, because init hands the list and current id to the adapter. A tap on a
 * row passes that child's id and name to the listener and hides the popup, and a tap on the root
 * layout dismisses it.
 */
package com.prirator.android.mt.parent.activity.mycourse.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.mycourse.list.ChooseChildCourseAdapter;
import com.prirator.android.mt.parent.view.BaseListPopupWindow;

import java.util.List;

/**
 * @description  切换孩子的弹窗
 */
public class ChildChoosePopupWindow extends BaseListPopupWindow implements AdapterView.OnItemClickListener {

    /**
     * 当前孩子id
     */
    private String currentChildId;

    private String currentChildName;

    /**
     * 切换列表listView 的adapter
     */
    private ChooseChildCourseAdapter mChooseChildCourseAdapter;

    private List<UserExt.Child> mChildren;

    /**
     * 当选择孩子时要做的处理，在View层实现
     */
    public interface ChildChooseListener {

        void chooseChild(String childId, String childName);
    }

    /**
     * 选择切换的孩子的监听，在这里初始化操作
     */
    private ChildChooseListener mChildChooseListener;

    /**
     * 子类的构造方法 传入需要的参数
     * @param weakContext
     * @param downOrUpView
     * @param view
     */
    public ChildChoosePopupWindow(Context weakContext, View downOrUpView, View view, String currentChildId,String currentChildName,
                                  ChildChooseListener childChooseListener, List<UserExt.Child> children) {
        super(weakContext, downOrUpView, view);
        this.currentChildId = currentChildId;
        this.currentChildName = currentChildName;
        mChildChooseListener = childChooseListener;
        // The same list object backs the adapter and onItemClick, so row positions map straight to
        // list indexes.
        mChildren = children;
        init();
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.choose_child_course_lv, null);
        mListView = (ListView) contentView.findViewById(R.id.common_lv);
        // The adapter gets the current child id, so it can mark which row is the selected child.
        mChooseChildCourseAdapter = new ChooseChildCourseAdapter(mChildren, mContext, currentChildId);
        mListView.setAdapter(mChooseChildCourseAdapter);
        mListView.setOnItemClickListener(this);
        // Builds the popup around the inflated layout with MATCH_PARENT as its size argument.
        initPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT);
        // 窗口根布局点击事件
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The root layout takes touches outside the list, so tapping the background closes
                // a showing popup.
                if(GeneralUtils.isNotNull(mPopupWindow) && mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
            }
        });
    }

    /**
     * item点击事件
     * @param parent 父控件
     * @param view 点击的view(item)
     * @param position 点击view(item)的位置
     * @param id item 的id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener must be non-null; it receives the tapped child's id and name before the
        // popup hides.
        mChildChooseListener.chooseChild(mChildren.get(position).getId(), mChildren.get(position).getName());
        hide();
    }
}
