/*
 * A TextView styled as a list tag. setType takes one Type constant, whose drawable becomes the
 * background and whose color resource becomes the text color. Each Type pairs a drawable resource
 * id with a color resource id, so callers pick a look by constant rather than by passing resource
 * ids.
 */
package com.prirator.android.mt.parent.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;

public class ListTagTextView extends TextView {


    public ListTagTextView(Context context) {
        super(context);
    }

    public ListTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /***
     * 设置边框样式和字体颜色类型
     * @param type
     */
    public void setType(Type type) {
        // Resolves the stored drawable id to a Drawable through the view's resources before
        // applying it.
        setBackgroundAndTxColor(getResources().getDrawable(type.getDrawbleId()), type.getColorId());
    }

    /***
     * 设置边框样式和字体颜色
     * @param drawable
     * @param color
     */
    private void setBackgroundAndTxColor(Drawable drawable, int color) {
        // setBackground exists from API level 16; older levels use the deprecated
        // setBackgroundDrawable, which has the same effect.
        if (Build.VERSION.SDK_INT >= 16) {
            this.setBackground(drawable);
        } else {
            this.setBackgroundDrawable(drawable);
        }
        // The color argument is a resource id, not an ARGB value, so it is resolved through
        // getColor first.
        this.setTextColor(getResources().getColor(color));
    }


    /**
     * Constant names give the intended color. Several constants pair a filled background with a
     * text color taken from a separate color resource.
     */
    public enum Type {
        /**
         * 橙色边框,橙色字体
         */
        ORANGE_FC6829(R.drawable.list_tag_orange_rect_bg, R.color.list_tag_orange),
        /**
         * 绿色边框,绿色字体
         */
        GREEN_4CBD71(R.drawable.list_tag_green_rect_bg, R.color.app_main_color),
        /**
         * 灰色边框,灰色字体
         */
        GRAY_BCBBBB(R.drawable.list_tag_gray_rect_bg, R.color.list_tag_gray_rect_txt),
        /**
         * 灰色填充,灰色字体
         */
        GRAY_SOLID_E4E4E4(R.drawable.list_tag_gray_solid_bg, R.color.app_comment_color),
        /**
         * 绿色填充,灰色字体 绿色值：#51bc74
         */
        GREEN_51BC74(R.drawable.list_tag_green_51bc74, R.color.list_tag_green_51bc74),

        /**
         * 蓝色填充,灰色字体 蓝色值：#1fb8ec
         */
        BLUE_1FB8EC(R.drawable.list_tag_blue_1fb8ec, R.color.list_tag_blue_1fb8ec),

        /**
         * 橙色填充,灰色字体  橙色值：#f19725
         */
        ORANGE_F19725(R.drawable.list_tag_orange_f19725, R.color.list_tag_orange_f19725),

        /**
         * 深红色填充,灰色字体 深红色值：#e96a79
         */
        DEEP_RED_E96A79(R.drawable.list_tag_deep_red_e96a79, R.color.list_tag_deep_red_e96a79),

        /**
         * 灰蓝色填充,灰色字体 灰蓝值：#25b4b0
         */
        GRAY_BLUE_25B4B0(R.drawable.list_tag_gray_blue_25b4b0, R.color.list_tag_gray_blue_25b4b0),
        /**
         * 棕色填充,灰色字体 棕色值：#cbab7d
         */
        BROWN_CBAB7D(R.drawable.list_tag_brown_cbab7d, R.color.list_tag_brown_cbab7d);

        private int colorId;
        private int drawbleId;

        public int getColorId() {
            return colorId;
        }

        public int getDrawbleId() {
            return drawbleId;
        }

        /**
         * Arguments come drawable first and color second, the reverse of the field order, matching
         * each constant's declaration.
         */
        Type(int drawbleId, int colorId) {
            this.colorId = colorId;
            this.drawbleId = drawbleId;
        }
    }
}
