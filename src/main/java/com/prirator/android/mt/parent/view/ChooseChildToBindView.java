/*
 * Bottom-anchored, full-width dialog that lists children by name and number and passes the tapped
 * Child to ChildChoosedCallBack. The constructor configures the window, and onCreate inflates the
 * layout and binds a SimpleAdapter. That adapter builds one row per child in list order, so a row
 * position is also an index into mChildList.
 */
package com.prirator.android.mt.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.children.clazz.Child;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseChildToBindView extends Dialog implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private Context mContext;
    private SimpleAdapter mAdapter;
    private ChildChoosedCallBack mCallBack;
    private List<Child> mChildList;

    public void setCallBack(ChildChoosedCallBack callBack){
        this.mCallBack = callBack;
    }

    public ChooseChildToBindView(Context context, List<Child> childList) {
        super(context);
        mContext = context;
        Window window = getWindow();
        // requestFeature must come before any content is set, which is why it runs here rather
        // than after setContentView in onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.BOTTOM);
        // Clearing the decor padding lets the MATCH_PARENT width reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mChildList = childList;
    }

    private void initView(){
        mListView = (ListView)findViewById(R.id.same_student_lv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_same_child_to_choose);
        initView();
        initData();
    }

    public List<Map<String, String>> getStudentDatas(List<Child> mChildList){
        List<Map<String, String>> datas = new ArrayList<>();
        // A null or empty list yields no rows, so the dialog shows an empty list and no item can
        // be tapped.
        if (mChildList == null || mChildList.isEmpty()){
            return datas;
        }
        for (Child child : mChildList){
            Map<String, String> studentMap = new HashMap<>();
            // A child with name "A" and number "12" is labelled "A（编号12）". The "studentName" key
            // must match the from array in initData.
            studentMap.put("studentName",child.getName()+"（编号"+child.getNumber()+"）");
            datas.add(studentMap);
        }
        return datas;
    }

    private void initData(){
        mAdapter = new SimpleAdapter(mContext,getStudentDatas(mChildList),R.layout.item_same_child,new String[]{"studentName"},new int[]{R.id.student_name});
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mCallBack is called without a null check, so setCallBack must come before any tap. A
        // null entry in the list is skipped silently.
        Child child = mChildList.get(position);
        if (child != null) {
            mCallBack.chooseChild(child);
        }
    }

    public interface ChildChoosedCallBack{
        void chooseChild(Child child);
    }
}
