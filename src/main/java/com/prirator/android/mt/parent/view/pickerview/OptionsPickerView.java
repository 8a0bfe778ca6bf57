/*
 * Shows a bottom-sheet picker with up to three wheels fed from nested lists: level 2 is indexed by
 * the level-1 position, and level 3 by the positions of levels 1 and 2. setPicker installs the
 * data, and updateLowerOptions rebuilds the lower wheels' adapters from the current upper
 * selections. In linkage mode, selection listeners on the upper wheels trigger that rebuild. The
 * submit button reports the three wheel indexes to the listener, and either button dismisses the
 * picker.
 */
package com.prirator.android.mt.parent.view.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.view.pickerview.adapter.ArrayWheelAdapter;
import com.prirator.android.mt.parent.view.pickerview.lib.WheelView;
import com.prirator.android.mt.parent.view.pickerview.listener.OnItemSelectedListener;
import com.prirator.android.mt.parent.view.pickerview.view.BasePickerView;

import java.util.ArrayList;

/**
 * 条件选择器: 一到三级滚轮, linkage时下级选项随上级变化
 */
public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {
    private WheelView wvOption1;
    private WheelView wvOption2;
    private WheelView wvOption3;
    /**
     * The lower-level lists are kept so that updateLowerOptions can pick the sublist for the
     * current upper selections. A null list means that wheel is hidden.
     */
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_layout, contentContainer);
        contentContainer.findViewById(R.id.pickerview_submit_btn).setOnClickListener(this);
        contentContainer.findViewById(R.id.pickerview_cancel_btn).setOnClickListener(this);
        wvOption1 = (WheelView) contentContainer.findViewById(R.id.pickerview_wheel1);
        wvOption2 = (WheelView) contentContainer.findViewById(R.id.pickerview_wheel2);
        wvOption3 = (WheelView) contentContainer.findViewById(R.id.pickerview_wheel3);
    }

    /**
     * 设置选项, 二三级可为null(不显示)
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wvOption1.setAdapter(new ArrayWheelAdapter<T>(options1Items));
        wvOption2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wvOption3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        // Fills the level-2 and level-3 wheels for the current level-1 position before any
        // listener exists, so the lower wheels show data even without linkage.
        updateLowerOptions();
        if (linkage) {
            wvOption1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Level 2 is reset to its first item before rebuilding, so the level-3 list is
                    // chosen for index 0 of the new level-2 list.
                    wvOption2.setCurrentItem(0);
                    updateLowerOptions();
                }
            });
            wvOption2.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    updateLowerOptions();
                }
            });
        }
    }

    private void updateLowerOptions() {
        // getCurrentItem can return -1 for an empty non-cyclic wheel. Math.max keeps the list
        // lookups at 0 instead.
        int option1 = Math.max(0, wvOption1.getCurrentItem());
        if (options2Items != null && option1 < options2Items.size()) {
            // Setting the adapter re-clamps the wheel's scroll, so if wheel 2 was at index 4 and
            // the new sublist has 2 items, it lands on index 1.
            wvOption2.setAdapter(new ArrayWheelAdapter<T>(options2Items.get(option1)));
        }
        int option2 = Math.max(0, wvOption2.getCurrentItem());
        // Every level of the nesting is bounds-checked. If the lists are shorter than the upper
        // wheels, wheel 3 keeps its old adapter.
        if (options3Items != null && option1 < options3Items.size() && option2 < options3Items.get(option1).size()) {
            wvOption3.setAdapter(new ArrayWheelAdapter<T>(options3Items.get(option1).get(option2)));
            // Level 3 always goes back to its first item after a rebuild. This is why
            // setSelectOptions sets wheel 3 last.
            wvOption3.setCurrentItem(0);
        }
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wvOption1.setCyclic(cyclic1);
        wvOption2.setCyclic(cyclic2);
        wvOption3.setCyclic(cyclic3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        // Each upper wheel is set and its lower lists rebuilt before the next wheel is set,
        // because setCurrentItem clamps to the adapter currently installed. For example, option2 =
        // 5 against a stale 3-item list would become 2.
        wvOption1.setCurrentItem(option1);
        updateLowerOptions();
        wvOption2.setCurrentItem(option2);
        updateLowerOptions();
        wvOption3.setCurrentItem(option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    @Override
    public void onClick(View v) {
        // Reported values are raw wheel indexes. A hidden or empty non-cyclic wheel may report -1
        // or a leftover position.
        if (v.getId() == R.id.pickerview_submit_btn && optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(), wvOption2.getCurrentItem(), wvOption3.getCurrentItem());
        }
        dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
