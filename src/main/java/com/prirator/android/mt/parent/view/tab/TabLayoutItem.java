/*
 * A single tab shows a radio button and label text, plus two badges: one shows a count and one
 * shows a plain dot. Selection can start from a tap on the tab or from the radio button becoming
 * checked. Both paths end in onSelect, which checks the button, colors the label and reports this
 * tab's index to TabItemListener. onUnSelect only reverses the check and the color and reports
 * nothing. setEdge decides which badge is visible from a string and a flag.
 */
package com.prirator.android.mt.parent.view.tab;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;

public class TabLayoutItem extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context mContext;
    private TextView mTabTipcount;//数字提示节点
    private TextView mTabSmallTip;//小圆点节点
    private RadioButton mTabcheckbox;
    private TextView mTxt;
    /**
     * Stays -1 until the owning container calls setIndex; onSelect reports it as it stands.
     */
    private int index = -1;
    private RelativeLayout rootLayout;
    private TabItemListener listener;

    public TabLayoutItem(Context context) {
        super(context);
        init(context);
    }

    public TabLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(attrs);
    }

    public TabLayoutItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttrs(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabLayoutItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        initAttrs(attrs);
    }

    private void init(Context context) {
        mContext = context;
        rootLayout = this;
        // The view is inflated with no parent, so the inflated root's layout_* attributes are
        // dropped and addView gives it default wrap-content params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_button, null);
        mTabTipcount =  (TextView) view.findViewById(R.id.tab_edge);
        mTabSmallTip =  (TextView) view.findViewById(R.id.tab_small_edge);
        mTabcheckbox = (RadioButton) view.findViewById(R.id.tab_checkbox);
        mTxt = (TextView) view.findViewById(R.id.tab_txt);
        rootLayout.setOnClickListener(this);
        mTabcheckbox.setOnCheckedChangeListener(this);
        addView(view);
    }

    private void initAttrs(AttributeSet attrs) {
        // Only the constructors that take attributes read them; the one-argument constructor
        // leaves the text, background and checked state as the inflated layout defines them.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TabNavigateItem);
        initWidget(typedArray);
    }


    private void initWidget(TypedArray typedArray) {
        // Indices 0, 1 and 2 are the label text, the radio button background and the initial
        // checked state.
        String textString = typedArray.getString(0);
        mTxt.setText(textString);

        Drawable bg = typedArray.getDrawable(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mTabcheckbox.setBackground(bg);
        } else {
            mTabcheckbox.setBackgroundDrawable(bg);
        }
        boolean select = typedArray.getBoolean(2, false);
        // Checking here fires onCheckedChanged and so onSelect, while index is still -1 and no
        // listener is set.
        mTabcheckbox.setChecked(select);
        typedArray.recycle();
    }

    /**
     * From a tap, setChecked(true) changes the state and triggers onCheckedChanged, which
     * re-enters onSelect. The inner call finds the button already checked, so nothing cascades
     * further, but the listener is notified twice with the same index.
     */
    public void onSelect() {
        mTabcheckbox.setChecked(true);
        if (Build.VERSION.SDK_INT >= 23) {
            mTxt.setTextColor(getResources().getColor(R.color.tab_txt_sel_color, null));
        } else {
            mTxt.setTextColor(getResources().getColor(R.color.tab_txt_sel_color));
        }
        if (listener != null) {
            listener.onItemSelect(index);
        }
    }

    public void onUnSelect() {
        mTabcheckbox.setChecked(false);
        if (Build.VERSION.SDK_INT >= 23) {
            mTxt.setTextColor(getResources().getColor(R.color.tab_txt_unsel_color, null));
        } else {
            mTxt.setTextColor(getResources().getColor(R.color.tab_txt_unsel_color));
        }
    }

    /**
     * 设置tab消息提示
     * @param num 提示数字或空字符串
     * @param numtip 是否是数字提示节点
     */
    public void setEdge(String num, boolean numtip) {
        // Null, empty, whitespace-only or "0" input hides both badges, because "0".endsWith is
        // true for the trimmed values "" and "0".
        if(GeneralUtils.isNullOrEmpty(num) || "0".endsWith(num.trim())) {
            mTabTipcount.setVisibility(GONE);
            mTabSmallTip.setVisibility(GONE);
        }else{
            if(numtip) { //当前服务后台返回为数据型数字提示
                // With numtip set, num must parse as an int or NumberFormatException is thrown;
                // e.g. "150" shows "99+", "7" shows "7", and "-3" hides the count.
                int count = Integer.parseInt(num);
                if(count <= 0) {
                    mTabTipcount.setVisibility(GONE);
                }else {
                    if(count > 99) {
                        mTabTipcount.setText("99+");
                    }else {
                        mTabTipcount.setText(""+count);
                    }
                    mTabTipcount.setVisibility(VISIBLE);
                }
                mTabSmallTip.setVisibility(GONE);
            }else { //当前服务后台返回为非数字型 比如"有|没有"之类的字符串
                mTabTipcount.setVisibility(GONE);
                mTabSmallTip.setVisibility(VISIBLE);
            }
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setListener(TabItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Tapping a tab that is already selected does nothing.
        if(!mTabcheckbox.isChecked()) {
            onSelect();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            onSelect();
        }
    }

    public interface TabItemListener {
        void onItemSelect(int position);
    }
}
