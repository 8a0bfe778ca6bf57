/*
 * Runs a full-screen paging guide whose pages depend on the guideVersion extra stored in tag. A
 * tag of -1, or no extras, gives two intro pages with login and register buttons; tags 1, 2 and 3
 * give one feature page each and hide the buttons. initData must build in this order: the
 * presenter first, since initGuideViews asks it for the login state, then tag, then the page list,
 * and finally the adapter and dots sized from that list. The buttons, a bottom-right view inside a
 * page, and a drag on the last page all call presenter.skip with tag and then finish.
 */
package com.prirator.android.mt.parent.activity.loading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.login.LoginActivity;
import com.prirator.android.mt.parent.activity.main.MainActivity;
import com.prirator.android.mt.parent.biz.loading.GuidePresenter;
import com.prirator.android.mt.parent.biz.loading.IGuideView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity<GuidePresenter> implements View.OnClickListener, IGuideView {

    /**
     * 引导界面Pager
     */
    private ViewPager mGuidePager;
    /**
     * 用来将布局XML文件转成View
     */
    private LayoutInflater mInflater;
    /**
     * Pager适配器
     */
    private GuidePagerAdapter guidePagerAdapter;
    /**
     * 切换点的容器
     */
    private LinearLayout mDotsContainer;
    /**
     * 切换点数组
     */
    private ImageView[] dots;
    /**
     * 切换点索引
     */
    private int currentIndex;
    /**
     * 底部登录按钮
     */
    private Button btnLogin;

    /**
     * 底部注册按钮
     */
    private Button btnRegister;

    /**
     * 引导页面View列表
     */
    private List<View> views;

    /**
     * 是否已正在滚动
     */
    private boolean isScrolling = false;
    /**
     * Holds guideVersion or -1 and is passed to every presenter.skip call.
     */
    private int tag; // 进入导航页面的tag

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mGuidePager = (ViewPager) findViewById(R.id.vp_guide_pager);
        // Turns off the edge glow; a drag past the last page is handled by the page listener
        // instead.
        mGuidePager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mDotsContainer = (LinearLayout) findViewById(R.id.ll_dots_container);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnRegister = (Button) findViewById(R.id.btn_register);
    }

    @Override
    public void initListeners() {
        mGuidePager.addOnPageChangeListener(listener);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter = new GuidePresenter();
        presenter.attachView(this);
        mInflater = LayoutInflater.from(this);
        // initTag must run before initGuideViews, which fills views, and views must be filled
        // before the adapter and initDots read it.
        initTag();
        initGuideViews();
        guidePagerAdapter = new GuidePagerAdapter(views);
        mGuidePager.setAdapter(guidePagerAdapter);
        initDots();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public String getName() {
        return this.getString(R.string.guide_activity);
    }

    /**
     * 初始化tag，判断引导页面的类型
     */
    private void initTag() {
        Bundle extras = getIntent().getExtras();
        if (GeneralUtils.isNotNull(extras)) {
            // A missing guideVersion key also gives -1, the same as having no extras.
            tag = extras.getInt("guideVersion", -1);
        } else {
            tag = -1;
        }
    }

    /**
     * 加载引导View
     */
    private void initGuideViews() {
        // The login state only sets the default. Tag -1 forces the buttons visible and tags 1 to 3
        // hide them, so this choice stands only for other tag values, and those values add no
        // pages.
        if (presenter.isHasLogin()) {
            btnLogin.setVisibility(View.GONE);
            btnRegister.setVisibility(View.GONE);
        } else {
            btnLogin.setVisibility(View.VISIBLE);
            btnRegister.setVisibility(View.VISIBLE);
        }
        views = new ArrayList<>();
        if (tag == -1) {
            btnLogin.setVisibility(View.VISIBLE);
            btnRegister.setVisibility(View.VISIBLE);
            views.add(mInflater.inflate(R.layout.item_guide2, null));
            views.add(mInflater.inflate(R.layout.item_guide1, null));
        }
        if (tag == 1) { // 添加家长引导页
            btnLogin.setVisibility(View.GONE);
            btnRegister.setVisibility(View.GONE);
            views.add(mInflater.inflate(R.layout.item_guide_func_add_parent, null));
        }

        if (tag == 2) { // 班级号引导页
            btnLogin.setVisibility(View.GONE);
            btnRegister.setVisibility(View.GONE);
            views.add(mInflater.inflate(R.layout.item_guide_func_class_number, null));
        }

        if (tag == 3) { // 我的课程引导页
            btnLogin.setVisibility(View.GONE);
            btnRegister.setVisibility(View.GONE);
            views.add(mInflater.inflate(R.layout.item_guide_func_my_curriculum, null));
        }

        // Only pages whose layout contains rl_right_buttom get this handler, and it goes to the
        // matching case in onClick.
        if (GeneralUtils.isNotNullOrZeroSize(views)) {
            for (int i = 0; i < views.size(); i++) {
                if (GeneralUtils.isNotNull(views.get(i).findViewById(R.id.rl_right_buttom))) {
                    views.get(i).findViewById(R.id.rl_right_buttom).setOnClickListener(this);
                }
            }
        }

    }

    /**
     * 初始化切换小点的布局
     */
    private void initDots() {
        // Makes one dot per page and needs at least one page, because dots[0] is selected below.
        // For example, tag -1 gives two dots with the first selected and the container shown,
        // while a single feature page hides the container.
        dots = new ImageView[views.size()];
        for (int i = 0; i < views.size(); i++) {
            dots[i] = (ImageView) mInflater.inflate(R.layout.item_guide_dot, null);
            dots[i].setImageResource(R.drawable.shape_guide_point_normal);
            mDotsContainer.addView(dots[i]);
        }

        currentIndex = 0;
        dots[currentIndex].setImageResource(R.drawable.shape_guide_point_selected);
        if (views.size() > 1) {
            mDotsContainer.setVisibility(View.VISIBLE);
        } else {
            mDotsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 此方法用来实现小点的切换
     *
     * @param position 选中页面的位置
     */
    private void setCurrentDots(int position) {
        // Skips out-of-range positions and a reselection of the current dot, so exactly one dot
        // stays selected.
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }
        dots[position].setImageResource(R.drawable.shape_guide_point_selected);
        dots[currentIndex].setImageResource(R.drawable.shape_guide_point_normal);
        currentIndex = position;
    }

    /**
     * 跳转到登录页面
     *
     * @param toRegister 判断跳转到登录页面是直接打开注册业务
     */
    @Override
    public void skipToLogin(boolean toRegister) {
        Intent intent = new Intent(this, LoginActivity.class);
        // Passes toRegister through as the openRegisterDirectly extra. This guide closes through
        // the finish calls in onClick, not here.
        intent.putExtra("openRegisterDirectly", toRegister);
        startActivity(intent);
    }

    /**
     * 跳转到首页
     */
    @Override
    public void skipToMain() {
        startActivity(MainActivity.class, null);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Login and the corner view pass false and register passes true. Each branch then
                // finishes, so the guide is not left under the next screen.
                presenter.skip(tag, false);
                finish();
                break;
            case R.id.btn_register:
                presenter.skip(tag, true);
                finish();
                break;
            case R.id.rl_right_buttom: // 右下角按钮的点击事件
                presenter.skip(tag, false);
                finish();
                break;
        }
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // isScrolling is true only during a drag. A drag while the last page is the current
            // left-hand page ends the guide like a tap on login. The flag is cleared first so that
            // later scroll callbacks in the same drag do not call skip and finish again.
            if (isScrolling && position == views.size() - 1) {
                isScrolling = false;
                presenter.skip(tag, false);
                finish();
            }
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentDots(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is ViewPager.SCROLL_STATE_DRAGGING; the settling and idle states both clear
            // the flag.
            isScrolling = (state == 1);
        }
    };

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so Back never closes
        // the guide.
        moveTaskToBack(true);
    }

}
