/*
 * Bottom-anchored, full-width list picker over a list of strings. The window is set up in the
 * constructor, but the content view and adapter are built in onCreate, when the dialog is first
 * shown. Tapping a row reports its position to the listener and dismisses the dialog; the cancel
 * view only dismisses.
 */
package com.prirator.android.mt.parent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prirator.android.mt.parent.R;

import java.util.List;

/**
 * 底部弹出的文字列表选择框(同SFListDialog, 数据为字符串)
 */
public class SFSelectListDialog extends Dialog {

	private List<String> mList;
	private SFSelectListDialogItemSelected listener;

	public SFSelectListDialog(Context context, List<String> list) {
		super(context, R.style.FilterDialogStyle);
		// The list is held by reference and read by the adapter in onCreate, so it must be filled
		// before the dialog is first shown.
		mList = list;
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
		ListView lvContainer = (ListView) findViewById(R.id.lv_data_container);
		findViewById(R.id.tv_sf_list_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The strings are bound into the list_dialog_tv TextView inside each item layout.
		lvContainer.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_sf_list_dialog, R.id.list_dialog_tv, mList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// The item layout's icon is always hidden, since these rows are text only.
				view.findViewById(R.id.list_dialog_iv).setVisibility(View.GONE);
				// Dividers appear between rows but not after the last one.
				view.findViewById(R.id.list_dialog_divider).setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
				return view;
			}
		});
		lvContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is called before dismiss; if none is set, a tap just closes the
				// dialog.
				if (listener != null) {
					listener.onItemSelected(position);
				}
				dismiss();
			}
		});
	}

	public interface SFSelectListDialogItemSelected {
		void onItemSelected(int position);
	}

	public void setOnItemSelectedListener(SFSelectListDialogItemSelected listener) {
		this.listener = listener;
	}
}
