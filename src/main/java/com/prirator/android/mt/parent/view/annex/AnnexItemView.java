/*
 * A compound list row for an attachment that inflates item_annex_info into itself and offers
 * setters for the type icon, the file name and the formatted size. Every constructor funnels into
 * the three-argument one, so init runs once whichever constructor is used. Each setter writes to a
 * view that init looks up.
 */
package com.prirator.android.mt.parent.view.annex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.annex.AnnexType;
import com.prirator.android.mt.parent.util.FileUtil;

/**
 * 附件列表页面列表项
 */
public class AnnexItemView extends RelativeLayout {

    /**
     * 文件类型图片
     */
    private ImageView ivFileType;
    /**
     * 文件名称
     */
    private TextView tvFileName;
    /**
     * 文件大小
     */
    private TextView tvFileSize;

    public AnnexItemView(Context context) {
        this(context, null);
    }

    public AnnexItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnexItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views directly under this
        // RelativeLayout, which is why findViewById on this finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_annex_info, this);
        ivFileType = (ImageView) findViewById(R.id.fileitem_type_icon_iv);
        tvFileName = (TextView) findViewById(R.id.fileitem_name_tv);
        tvFileSize = (TextView) findViewById(R.id.fileitem_size_tv);
    }

    public void setFileName(String fileName) {
        tvFileName.setText(fileName);
    }

    /**
     * The raw length goes through FileUtil.convertFileLength, and the returned text is shown as it
     * is.
     */
    public void setFileSize(long length) {
        String str = FileUtil.convertFileLength(length);
        tvFileSize.setText(str);
    }

    /**
     * 根据文件后缀判断文件的图标
     *
     * @param suffix 文件后缀
     */
    public void setFileType(String suffix) {
        AnnexType annexType = new AnnexType(suffix);
        // A value of zero or less from getMatchIcon leaves the current image untouched, so a
        // suffix with no matched icon keeps whatever was set before, for example by setFileImg.
        if (annexType.getMatchIcon() > 0) {
            ivFileType.setImageResource(annexType.getMatchIcon());
        }
    }

    public void setFileImg(int id) {
        ivFileType.setImageResource(id);
    }
}
