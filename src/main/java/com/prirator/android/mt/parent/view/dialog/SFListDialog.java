/*
 * Shows a full-width dialog at the bottom of the screen that lists Child entries by name, marks
 * the row at selectedPosition with an icon and colors each row by the mode given as type. A tap on
 * a row goes to the registered SFListDialogItemSelected, and then the dialog closes. In mode 1,
 * only children whose extend permissions contain "electron" can be selected, and a tap on any
 * other child calls onItemDisabled. In mode 2, every row can be selected.
 */
package com.prirator.android.mt.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.personcenter.UserExt.Child;

import java.util.List;

public class SFListDialog extends  Dialog{

	private TextView tvCancel;
	private ListView lvContainer;
	/**
	 * Index of the row that shows the icon. It defaults to 0, so the first row is marked unless
	 * setSelectedPosition is called.
	 */
	private int selectedPosition;
	private List<Child> mList;
	private Context context;
	/**
	 * With 1 or 2, rows are gated or colored as above. Any other value only dismisses on tap and
	 * leaves the row text color as it is.
	 */
	private int mType=0;
	private SFListDialogItemSelected listener;


	public SFListDialog(
			Context context, List<Child> list, int type) {
		super(context, R.style.FilterDialogStyle);
		this.context = context;
		mList=list;
		mType=type;
		// Bottom gravity, zero decor padding and MATCH_PARENT width make the dialog span the
		// screen edge to edge at the bottom.
		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_list_dialog);
		lvContainer=(ListView)findViewById(R.id.lv_data_container);
		tvCancel=(TextView)findViewById(R.id.tv_sf_list_dialog_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isShowing()) {
					dismiss();
				}
			}
		});
		initView();
	}


	private void initView(){
		ListDialogAdapter mAdapter=new ListDialogAdapter();
		lvContainer.setAdapter(mAdapter);
		lvContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if(mType==2){
					selectedPosition=position;
					if(listener!=null){
						listener.onItemSelected(position);
					}
				}else if(mType==1){
					Child mItem=(Child)parent.getItemAtPosition(position);
					if(hasElectronPer(mItem)){
						selectedPosition=position;
						if(listener!=null){
							listener.onItemSelected(position);
						}
					}else{
						if(listener!=null){
							listener.onItemDisabled(position);
						}
					}
				}
				// Runs for every tap, including disabled rows and unknown modes, so any tap closes
				// the dialog.
				dismiss();
			}
		});
	}
	
	
	private void checkPermission(int type,Child item,ViewHolder vh){
		if(type==1){
			if(hasElectronPer(item)){
				vh.mTv.setTextColor(ContextCompat.getColor(context, R.color.tab_txt_sel_color));
			}else{
				vh.mTv.setTextColor(ContextCompat.getColor(context, R.color.app_disable_color));
			}
		}else if(type==2){
			vh.mTv.setTextColor(ContextCompat.getColor(context, R.color.tab_txt_sel_color));
		}
	}
	
	/**
	 * True only when the array is non-null and holds the exact string "electron". For example,
	 * ["sms","electron"] gives true, while null or an empty array gives false.
	 */
	private boolean hasElectronPer(Child item){
		boolean flag=false;
		if(item.getExtendPerm()!=null&&item.getExtendPerm().length>0){
			for(String per:item.getExtendPerm()){
				if("electron".equals(per)){
					flag= true;
					break;
				}
			}
		}
		return flag;
	}
	
	public class ListDialogAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Child getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sf_list_dialog, null);
				vh = new ViewHolder();
				vh.mTv = (TextView) convertView.findViewById(R.id.list_dialog_tv);
				vh.mIv = (ImageView) convertView.findViewById(R.id.list_dialog_iv);
				vh.mDiver = convertView.findViewById(R.id.list_dialog_divider);
				convertView.setTag(vh);
			} else
				vh = (ViewHolder) convertView.getTag();
			Child item = getItem(position);
			vh.mTv.setText(item.getName());
			// The icon follows selectedPosition as it was when the row was bound. A tap changes
			// the field and then dismisses, so no redraw happens.
			if(selectedPosition==position){
				vh.mIv.setVisibility(View.VISIBLE);
			}else{
				vh.mIv.setVisibility(View.GONE);
			}
			// Hides the divider on the last row only. With three children, rows 0 and 1 show it
			// and row 2 hides it.
			if(position<getCount()-1){
				vh.mDiver.setVisibility(View.VISIBLE);
			}else{
				vh.mDiver.setVisibility(View.GONE);
			}
			// The color is set again on each bind because recycled rows keep the color of the row
			// they showed before.
			checkPermission(mType, item, vh);
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView mTv;
		ImageView mIv;
		View mDiver;
	}
	
	public interface SFListDialogItemSelected{
		public void onItemSelected(int position);

		public void onItemDisabled(int position);
	}

	/**
	 * If this is never called, taps in modes 1 and 2 still update selectedPosition and dismiss the
	 * dialog.
	 */
	public void setOnItemSelectedListener(SFListDialogItemSelected sfListDialogItemSelected) {
		listener=sfListDialogItemSelected;
	}



	/**
	 * Only rows drawn after this call reflect it, because the adapter is not notified.
	 */
	public void setSelectedPosition(int selectedPosition){
		this.selectedPosition=selectedPosition;
	}


}
