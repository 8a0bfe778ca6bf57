/*
 * Runs the screen where a parent composes a reply to a work item with trimmed text, photos up to a
 * limit and at most one voice clip, then submits it through the presenter. Toolbar callbacks open
 * the camera, the photo picker or the recorder. Results come back through onActivityResult for
 * request codes 100 and 102 and through the camera broadcast into onReceive, go to the presenter,
 * and return as addPicture, addPictures or showVoice. Submitting either posts the form directly or
 * uploads files first and posts in prepared(). Keyboard callbacks keep isKeyBoardShowing current,
 * and a worker thread waits on a lock condition so the recorder panel appears only after the
 * keyboard hides. The shared alertTag tells clickOk which dialog was confirmed.
 */
package com.prirator.android.mt.parent.activity.main.work;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BasePermissionActivity;
import com.prirator.android.mt.parent.activity.camera.BroadcastCallback;
import com.prirator.android.mt.parent.activity.camera.CameraActivity;
import com.prirator.android.mt.parent.activity.camera.CameraFileBroadcast;
import com.prirator.android.mt.parent.activity.media.OpenRecorder;
import com.prirator.android.mt.parent.activity.myalbum.LocalPhotoBrowserActivity;
import com.prirator.android.mt.parent.activity.myalbum.PhotoPicker;
import com.prirator.android.mt.parent.bean.main.ResourceFile;
import com.prirator.android.mt.parent.bean.workreply.ReplyFile;
import com.prirator.android.mt.parent.biz.main.work.IWorkReplyView;
import com.prirator.android.mt.parent.biz.main.work.WorkReplyPresenter;
import com.prirator.android.mt.parent.bridge.cache.localstorage.FileProperty;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.util.audioManage.AudioListener;
import com.prirator.android.mt.parent.util.audioManage.AudioManage;
import com.prirator.android.mt.parent.view.BottomToolbar;
import com.prirator.android.mt.parent.view.EmojiTextWatcher;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
import com.prirator.android.mt.parent.view.inputmethod.KeyBoardMonitorView;
import com.prirator.android.mt.parent.view.squaredphotolayout.SquaredPhotoLayout;
import com.prirator.android.mt.parent.view.voice.RecorderLayout;
import com.prirator.android.mt.parent.view.voice.VoicePlayLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 回复作业
 */
public class WorkReplyActivity extends BasePermissionActivity<WorkReplyPresenter> implements BroadcastCallback,
        IWorkReplyView, AudioListener, BottomToolbar.OnItemClickListener, BottomToolbar.OnKeyBoardStateCheckListener,
        SFAlertDialog.SFAlertDialogListener, SquaredPhotoLayout.OnPhotoItemClickListener,
        RecorderLayout.OnRecordClickListener, VoicePlayLayout.MyOnClickListener {

    /**
     * Directory handed to the recorder in hasPermission as the place to write recordings.
     */
    public static final String OUTPUT_DIR = FileProperty.VOICE.getPath();
    /**
     * Passed to the recorder as maxDuration when it is launched in hasPermission.
     */
    public static final Integer VOICE_MAX_LENGTH = 60; // 录音上限60s
    /**
     * Not final, but it is read only once, in initData, to set the photo layout limit. That limit
     * then drives allowAddPhoto and the picker's photo count.
     */
    public static int PHOTO_MAX_COUNT = 6; // 图片上限6张

    private EditText mInputReplyTxt;
    private VoicePlayLayout mVoicePlayLayout;
    private SquaredPhotoLayout mReplyPicLayout;
    private BottomToolbar mToolbar;
    private LinearLayout mBottomContainer; // 底部的Container 容纳 ToolBar 和 AudioLayout
    private RecorderLayout mRecorderLayout; // 录音布局
    private RelativeLayout rootLayout;
    private KeyBoardMonitorView mKeyBoardMonitorView;

    /**
     * Values in use: 1 voice already exists, 2 photo limit reached, 3 confirm exit, 4 retry
     * permission, 5 open settings. clickOk acts on 3, 4 and 5 only.
     */
    private int alertTag = -1; // 用于dialog标记操作类型
    /**
     * Changed only by onKeyBoardShow and onKeyBoardHide. It picks the recorder show path and the
     * bottom container height in hideRecorderLayout.
     */
    private boolean isKeyBoardShowing = false;
    private CameraFileBroadcast broadcast = null;
    private String recId; // 作业ID
    private ScrollView mContentSV;
    private LinearLayout mContentLl;
    /**
     * Measured once in initData. It is the base height added to keyboard or non-usable height when
     * sizing the bottom container.
     */
    private int toolbarHeight;

    /**
     * Created with the activity, so posted runnables run on the UI thread. MyThread uses it to get
     * back there before touching views.
     */
    private final Handler mHandler = new Handler();

    // 键盘隐藏时是否跳过重置底部布局
    private boolean skipResetWhenHideKB = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_reply;
    }

    /**
     * initListeners and initData dereference these views, so they depend on the references being
     * set here.
     */
    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mInputReplyTxt = (EditText)findViewById(R.id.assignment_reply_input_reply_content);
        mVoicePlayLayout = (VoicePlayLayout)findViewById(R.id.assignment_reply_voice_player);
        mReplyPicLayout = (SquaredPhotoLayout)findViewById(R.id.assignment_reply_square_photos_layout);
        mToolbar = (BottomToolbar)findViewById(R.id.assignment_reply_bottom_toolbar);
        mRecorderLayout = (RecorderLayout)findViewById(R.id.assignment_reply_recorder_layout);
        mBottomContainer = (LinearLayout)findViewById(R.id.assignment_reply_bottom_toolbar_container_ll);
        rootLayout =(RelativeLayout) findViewById(R.id.rootLayout);
        mKeyBoardMonitorView = (KeyBoardMonitorView) findViewById(R.id.container);
        mContentSV = (ScrollView) findViewById(R.id.assignment_reply_content_scrollview);
        mContentLl = (LinearLayout) findViewById(R.id.container_to_scroll);
    }

    @Override
    public void initListeners() {
        mInputReplyTxt.addTextChangedListener(new EmojiTextWatcher(mInputReplyTxt));
        // The activity registers itself as the listener for every widget, so all their callbacks
        // arrive in this class.
        mVoicePlayLayout.setMyOnClickListener(this);
        mReplyPicLayout.setOnPhotoItemClickListener(this);
        mToolbar.setOnItemClickListener(this);
        mToolbar.setOnKeyBoardStateCheckListener(this);
        mRecorderLayout.setOnRecordClickListener(this);
    }

    @Override
    public void initData() {
        // 注册拍照动作广播
        IntentFilter filter = new IntentFilter();
        // Must match the action the camera broadcast carries; matching intents arrive in onReceive
        // with a file path extra.
        filter.addAction("com.prirator.android.mt.parent.goldapple.camera_action");
        broadcast = new CameraFileBroadcast(this);
        // Paired with the unregisterReceiver call in onDestroy.
        broadcast.register(this, filter);

        // 对rootLayout进行监控
        controlKeyboardLayout(rootLayout);

        // 获取底部Layout高度
        mToolbar.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The toolbar is measured before layout so its height is known before the first
        // hideRecorderLayout or recorder show sizes the bottom container.
        toolbarHeight = mToolbar.getMeasuredHeight();

        // 初始化录音Layout
        mRecorderLayout.getLayoutParams().height = getKeyboardHeight();

        // 最多图片张数
        mReplyPicLayout.setMaxCount(PHOTO_MAX_COUNT);

        // 判断怎样到达该界面
        int type = getIntent().getIntExtra("launchType", 10);
        // Runs before the presenter is created on the next lines; the launch paths it may trigger
        // (focus, camera, picker) do not call the presenter at this point. A missing extra gives
        // 10, which matches no case.
        initType(type);

        // attachView lets the presenter call back into the IWorkReplyView methods implemented
        // below.
        presenter = new WorkReplyPresenter(false);
        presenter.attachView(this);

        mHeader.setActionTitle(getName());
        mHeader.setActionRightTxt(getString(R.string.commit));
        // Used later by secondStepToPostForm and deleteHomeWork; it stays null if the extra is
        // absent.
        recId = getIntent().getStringExtra("recId");
        // Removed again in onDestroy so playback events stop reaching this screen.
        AudioManage.getInstance().addListener(this); // 注册语音播放状态监听
    }

    // 根据跳转类型初始化界面
    private void initType(int type) {
        // 11 focuses the text box, 12 opens the camera, 13 opens the picker, 14 shows the
        // recorder. Cases 12 and 13 clear skipResetWhenHideKB so the next keyboard hide resets the
        // bottom layout. Case 14 only changes visibility and then falls into the default break.
        switch (type) {
            case 11:
                mInputReplyTxt.requestFocus();
                break;
            case 12:
                skipResetWhenHideKB = false;
                openCamera();
                break;
            case 13:
                skipResetWhenHideKB = false;
                openPhoto();
                break;
            case 14:
                mRecorderLayout.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    @Override
    public String getName() {
        return "作业回复";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 100 and 102 are handled only on RESULT_OK; the permission-denied code 201 is
        // checked separately below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100: // 录音
                    // The recorder panel is collapsed before the clip is handed over. A missing
                    // duration extra is passed on as 0 seconds.
                    hideRecorderLayout();
                    Uri uri = data.getData();
                    int sec = data.getIntExtra("audio_length_sec", 0); // 如果没有录音时长则传0
                    presenter.addVoice(uri, sec);
                    break;
                case 102: // 选择图片
                    List<String> pics = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // An empty selection is ignored, so the presenter only receives lists with at
                    // least one path.
                    if (pics.size() >= 1)
                        presenter.addPictures(pics);
                    break;
                default:
                    break;
            }
        }
        // 权限已被禁止, 提示前往设置
        if (resultCode == 201) {
            // Sets alertTag 5, so confirming this dialog opens permission settings and closes the
            // screen.
            alertTag = 5;
            String content = String.format(getString(R.string.permission_tip_new), "麦克风", "方便您使用语音功能");
            mLayerHelper.showAlert("获取麦克风权限", content);
            mLayerHelper.getAlertDialog().setCancelText("取消");
            mLayerHelper.getAlertDialog().setOKText("设置");
            mLayerHelper.getAlertDialog().setCancelable(false);
            mLayerHelper.getAlertDialog().setCanceledOnTouchOutside(false);
            mLayerHelper.getAlertDialog().show();
        }
    }

    /**
     * 广播接收者, 用于处理相机拍照的图片
     *
     * @param intent
     */
    @Override
    public void onReceive(Intent intent) {
        // A missing path, a missing file or a directory are all ignored; only an existing regular
        // file is added as a photo.
        String filePath = intent.getStringExtra("camera_path");
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (file.exists() && !file.isDirectory()) {
            presenter.addPicture(filePath);
        }
    }

    /**
     * 发送回复
     */
    @Override
    public void rightBtnClick() {
        // isAllowCommit shows its own toast when it refuses, so nothing else happens on that path.
        if (isAllowCommit()) {
            committing();
            // 首先收集文件, 第二部上传文件, 第三步提交
            if (mReplyPicLayout.getCount() == 0 && mVoicePlayLayout.getVisibility() != View.VISIBLE) {
                // With no photos and no visible voice clip the upload step is skipped and the form
                // is posted with an empty resource list.
                presenter.secondStepToPostForm(recId, new ArrayList<ResourceFile>(), mInputReplyTxt.getText().toString().trim());
            } else {
                // The voice clip, if any, goes first, then the photos in their layout order. After
                // upload the presenter calls prepared, which posts the form.
                ArrayList<ReplyFile> files = new ArrayList<>();
                if (mVoicePlayLayout.getAudioFile() != null) files.add(mVoicePlayLayout.getAudioFile());
                files.addAll(mReplyPicLayout.getChosePhotos());
                presenter.firstStepToUpload(files);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the header's left button go through back().
        back();
    }

    @Override
    public void leftBtnClick() {
        back();
    }

    private void back() {
        // An empty reply leaves at once with RESULT_CANCELED. Otherwise alertTag 3 makes a
        // confirmed dialog stop pending uploads and finish in clickOk.
        if (noReplyContent()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            alertTag = 3;
            mLayerHelper.showAlert(getString(R.string.exit_work_reply), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
            mLayerHelper.getAlertDialog().setOKText(getString(R.string.exit));
            mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
            mLayerHelper.setProgressDialogCancelable(false);
        }
    }

    /**
     * 判断是否允许提交文件
     *
     * @return
     */
    private boolean isAllowCommit() {
        // Network is checked first, so an offline user with an empty reply sees only the network
        // toast.
        boolean allowCommit = false;
        if (!NetworkUtil.isNetworkConnected()) {
            ToastUtil.showFocusToast(this, R.string.common_toast_net_null);
        } else if (noReplyContent()) {
            ToastUtil.showFocusToast(this, R.string.work_reply_file_null);
        } else {
            allowCommit = true;
        }
        return allowCommit;
    }

    /**
     * 没有回复内容
     *
     * @return
     */
    private boolean noReplyContent() {
        // Whitespace-only text counts as empty. A voice clip counts only while its layout is
        // VISIBLE, so hiding that layout removes the clip from this check.
        return mReplyPicLayout.getCount() == 0 && mInputReplyTxt.getText().toString().trim().isEmpty()
                && mVoicePlayLayout.getVisibility() != View.VISIBLE;
    }


    /**
     * 播放或停止语音
     *
     * @param bindPath
     */
    @Override
    public void onPlayOrStop(final String bindPath) {
        // Toggles: the same path stops if it is already playing, otherwise it starts. Playback
        // ending arrives in onPlayStop, onPlayCompletion or onPlayError.
        if (AudioManage.getInstance().isPlaying(bindPath)) {
            AudioManage.getInstance().stopPlay();
        } else {
            AudioManage.getInstance().play(bindPath);
        }
    }

    /**
     * 删除语音: 停止播放, 隐藏语音布局, 取消上传
     *
     * @param bindFile
     */
    @Override
    public void onDeleteAudio(ReplyFile bindFile) {
        // Playback stops only when the deleted clip is the one playing; after that the layout is
        // hidden and the presenter drops its upload.
        if (AudioManage.getInstance().isPlaying(bindFile.getFilePath())) {
            AudioManage.getInstance().stopPlay();
        }
        mVoicePlayLayout.resetAndHide();
        presenter.cancelUpload(bindFile);
    }

    /**
     * 1.点击图片查看
     *
     * @param v
     * @param pos
     * @param replyFile
     */
    @Override
    public void onPhotoItemClick(View v, int pos, ReplyFile replyFile) {
        // Passes every chosen photo path in layout order plus the tapped one, so the browser can
        // open at that photo. With no chosen photos nothing opens.
        List<String> paths = new ArrayList<>();
        if (GeneralUtils.isNotNullOrZeroSize(mReplyPicLayout.getChosePhotos())) {
            for (int i = 0; i < mReplyPicLayout.getChosePhotos().size(); i++) {
                paths.add(mReplyPicLayout.getChosePhotos().get(i).getFilePath());
            }

            Bundle data = new Bundle();
            data.putStringArrayList("local_photo_files_path", (ArrayList<String>)paths);
            data.putString("local_photo_current_file_path", replyFile.getFilePath());
            startActivity(LocalPhotoBrowserActivity.class, data);
        }
    }

    @Override
    public void onPhotoItemDelete(View v, int pos, ReplyFile replyFile) {
        presenter.cancelUpload(replyFile);
    }

    /**
     * 照相.
     */
    @Override
    public void openCamera() {
        // The recorder panel, text focus and keyboard are cleared before launching. At the limit
        // the content scrolls down to the photos instead.
        if (mRecorderLayout.getVisibility() == View.VISIBLE) {
            hideRecorderLayout();
        }
        mInputReplyTxt.clearFocus();
        if (getCurrentFocus() != null) {
            mLayerHelper.hideSoftKeyboard(getCurrentFocus());
        }
        if (allowAddPhoto()) {
            Intent intent = new Intent();
            intent.setClass(this, CameraActivity.class);
            // The camera result does not come back through onActivityResult; the captured path
            // arrives through the broadcast handled in onReceive.
            startActivity(intent);
        } else {
            smoothScrollToBottom();
        }
    }

    /**
     * 调用相册.
     */
    @Override
    public void openPhoto() {
        if (mRecorderLayout.getVisibility() == View.VISIBLE) {
            hideRecorderLayout();
        }
        mInputReplyTxt.clearFocus();
        if (getCurrentFocus() != null) {
            mLayerHelper.hideSoftKeyboard(getCurrentFocus());
        }

        if (allowAddPhoto()) {
            // The picker gets the limit and the count already chosen so it can cap the new
            // selection. Its result arrives as request code 102.
            PhotoPicker.builder().setPhotoCount(mReplyPicLayout.getMaxCount()).setShowCamera(false).setShowGif(false)
                    .setGridColumnCount(4).setPreviewEnabled(false).setSelectedCount(mReplyPicLayout.getCount())
                    .start(this, 102);
        } else {
            smoothScrollToBottom();
        }
    }

    // 是否允许添加图片
    private boolean allowAddPhoto() {
        // The message shows the layout's maximum, for example 6. alertTag 2 has no action in
        // clickOk, so the dialog only informs.
        if (!mReplyPicLayout.allowAddPhoto()) {
            String msg = String.format(Locale.getDefault(), getString(R.string.photo_max_count),
                    mReplyPicLayout.getMaxCount());
            alertTag = 2;
            mLayerHelper.showAlert(msg, SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
            mLayerHelper.getAlertDialog().setSingleBtnText(getString(R.string.i_know));
            return false;
        }
        return true;
    }

    // 是否允许添加语音
    private boolean allowAddVoice() {
        // Only one voice clip is allowed; alertTag 1 marks an info-only dialog.
        if (!mVoicePlayLayout.allowNewVoice()) { // 添加提示
            alertTag = 1;
            String msg = getString(R.string.remind_unique_voice);
            mLayerHelper.showAlert(msg, SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
            mLayerHelper.getAlertDialog().setSingleBtnText(getString(R.string.i_know));
            return false;
        }
        return true;
    }

    /**
     * 点击语音, 只允许添加一条语音, 已有语音时提示并滚动到语音位置.
     */
    @Override
    public void clickVoice() {
        // When a clip already exists the content scrolls to it instead of opening the recorder.
        if (allowAddVoice()) {
            toggleRecorderLayout();
        } else {
            smoothScrollToVoice();
        }
    }

    /**
     * 点击输入内容时.
     */
    @Override
    public void clickInputMet() {
        mLayerHelper.showSoftKeyboard(mInputReplyTxt);
    }

    @Override
    public int recorderLayoutIsVis() {
        // Returns a View visibility constant such as VISIBLE or GONE, not a boolean.
        return mRecorderLayout.getVisibility();
    }

    void toggleRecorderLayout() {
        // Only GONE counts as hidden, so an INVISIBLE panel would be hidden again rather than
        // shown.
        if (mRecorderLayout.getVisibility() == View.GONE) {
            showRecorderLayout();
        } else {
            hideRecorderLayout();
        }
    }

    void showRecorderLayout() {
        // With the keyboard up the panel must wait for it to close. Otherwise it can be shown on
        // the next UI-thread turn.
        if (isKeyBoardShowing) {
            showRecorderLayoutWhenKBVisible();
        } else {
            showRecorderLayoutWhenKBInVisible();
        }
    }

    /**
     * 如果键盘显示, 先收起键盘, 等待onKeyBoardHide通知(最多800ms)后再显示录音布局
     */
    private void showRecorderLayoutWhenKBVisible() {
        // The keyboard is asked to close here, then the wait for its hide callback happens off the
        // UI thread so the UI thread is not blocked.
        mLayerHelper.hideSoftKeyboard();
        mInputReplyTxt.clearFocus();
        Log.e(TAG, "====== showRecorderLayout");
        // Each call starts a new thread that shares the single lazily created lock and condition.
        new MyThread().start();
    }

    /**
     * Lock and condition are created together under the activity monitor. onKeyBoardHide reads
     * them under the same monitor, so it sees both or neither.
     */
    private synchronized void initLock() {
        if (null == lock) {
            lock = new ReentrantLock();
            onKBHidden = lock.newCondition();
        }
    }

    /**
     * Clearing both lets later keyboard hides skip signalling when no thread is waiting.
     */
    private synchronized void stopLock() {
        lock = null;
        onKBHidden = null;
    }

    private Lock lock;
    private Condition onKBHidden;

    /**
     * Waits until onKeyBoardHide signals or 800 ms pass, then posts the panel display to the UI
     * thread. The await result is ignored, so a timeout also shows the panel.
     */
    private class MyThread extends Thread {
        @Override
        public void run() {
            final Lock myLock;
            final Condition myCond;
            // Both references are copied under the monitor so a concurrent stopLock cannot null
            // them between the two reads.
            synchronized (WorkReplyActivity.this) {
                initLock();
                myLock = lock;
                myCond = onKBHidden;
            }
            myLock.lock();
            try {
                // 等待键盘隐藏, 最多800ms
                myCond.await(800, TimeUnit.MILLISECONDS);
                Log.e(TAG, "====== showRecorderLayout onKBHidden");
                // View changes must run on the UI thread, hence the post through mHandler.
                mHandler.post(new Runnable() {
                    public void run() {
                        Log.e(TAG, "====== showRecorderLayout onKBHidden run ");
                        mRecorderLayout.setVisibility(View.VISIBLE);
                        // The panel takes the keyboard's height, and the container adds the
                        // toolbar. For example, a keyboard of 800 and a toolbar of 120 give a
                        // container of 920.
                        mRecorderLayout.getLayoutParams().height = getKeyboardHeight();
                        mBottomContainer.getLayoutParams().height = getKeyboardHeight() + toolbarHeight;
                    }
                });
            } catch (InterruptedException e) {
                // On interrupt the post is skipped, so the panel is not shown, but the lock is
                // still released and cleared below.
                e.printStackTrace();
            }
            myLock.unlock();
            stopLock();
        }
    }
    /**
     * 如果键盘没显示, 通过post在主线程消息队列中显示录音Layout
     */
    private void showRecorderLayoutWhenKBInVisible() {
        // Focus is cleared first so the keyboard does not reopen. The post lets the current event
        // finish before the views change.
        mInputReplyTxt.clearFocus();
        Log.e(TAG, "====== showRecorderLayout 0ms ");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRecorderLayout.setVisibility(View.VISIBLE);
                mRecorderLayout.getLayoutParams().height = getKeyboardHeight();
                mBottomContainer.getLayoutParams().height = getKeyboardHeight() + toolbarHeight;
            }
        });
    }

    void hideRecorderLayout() {
        // Both branches collapse and hide the panel and differ only in the container height. The
        // toolbar resync below runs even when the panel reference is null.
        if (mRecorderLayout != null) {
            // 再通过isKeyBoardVisible 标记键盘当前显示状态
            Log.w(TAG, "===hideRecorderLayout isKeyBoardShowing" + isKeyBoardShowing);
            if (isKeyBoardShowing) {
                // 键盘显示时底部容器只保留toolbar高度
                mRecorderLayout.getLayoutParams().height = 0;
                mRecorderLayout.setVisibility(View.GONE);
                // The visible keyboard already fills the space below, so the container keeps only
                // the toolbar height.
                mBottomContainer.getLayoutParams().height = toolbarHeight;
            } else {
                mRecorderLayout.getLayoutParams().height = 0;
                mRecorderLayout.setVisibility(View.GONE);
                // Without the keyboard the container adds getNotUsableHeight, for example a
                // toolbar of 120 plus 50 gives 170.
                mBottomContainer.getLayoutParams().height = toolbarHeight + getNotUsableHeight();
            }
        }
        mToolbar.asyncKeyBoardState();
    }

    @Override
    public void openRecorder() {
        // Request code 101 is matched in requestPermissionsResult, and a grant leads to
        // hasPermission.
        reqPermission(Manifest.permission.RECORD_AUDIO, 101);
    }

    @Override
    public void onKeyBoardShow() {
        Log.w(TAG, "===onKeyBoardShow");
        // The flag is set before hideRecorderLayout so that method picks the keyboard-visible
        // height.
        isKeyBoardShowing = true;
        mToolbar.asyncKeyBoardState();
        hideRecorderLayout();// 键盘显示时隐藏语音 layout
    }

    @Override
    public void onKeyBoardHide() {
        Log.w(TAG, "===onKeyBoardHide");
        // The flag is cleared before signalling so the waiting thread's later UI update sees the
        // keyboard as hidden.
        isKeyBoardShowing = false;
        mToolbar.asyncKeyBoardState();

        final Lock kbLock;
        final Condition kbCond;
        // Null here means no thread is waiting for the keyboard, so the signalling is skipped.
        synchronized (this) {
            kbLock = lock;
            kbCond = onKBHidden;
        }
        if (null != kbLock) {
            try {
                // signalAll requires holding the lock, which is why it is taken and released
                // around the call.
                kbLock.lock();
                kbCond.signalAll();
            } finally {
                kbLock.unlock();
            }
        }

        // 录音布局未显示时重置底部布局高度
        if (!skipResetWhenHideKB && View.GONE == mRecorderLayout.getVisibility()) {
            // Skipped on the first hide unless launch type 12 or 13 cleared the flag; from then on
            // the flag stays false, so every later hide with the panel GONE resets the container.
            Log.e(TAG, "====== onKeyBoardHide hideRecorderLayout");
            hideRecorderLayout();
        }
        // 不用重置之后一直为false
        skipResetWhenHideKB = false;
    }

    @Override
    public boolean onKeyBoardVisible() {
        // Lets the toolbar query the keyboard state this activity tracks.
        return isKeyBoardShowing;
    }

    @Override
    public void addPicture(ReplyFile replyImg) {
        // The scroll is delayed 100 ms, so it runs after the photo is added and measured.
        smoothScrollToBottom();
        mReplyPicLayout.addPhoto(replyImg);
    }

    /**
     * 延迟将scrollView滚动到底部, 以便布局发生变化后计算获取到正确的高度.
     */
    private void smoothScrollToBottom() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Target y is content height minus viewport height, for example 2000 minus 1200
                // gives 800, the bottom of the content.
                mContentSV.smoothScrollTo(0, mContentLl.getMeasuredHeight() - mContentSV.getHeight());
            }
        }, 100);
    }

    private void smoothScrollToVoice() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Adds the photo grid height to the bottom offset. For example 800 plus 300 gives
                // 1100, to reach the voice clip.
                mContentSV.smoothScrollTo(0, mContentLl.getMeasuredHeight() - mContentSV.getHeight()
                        + mReplyPicLayout.getHeight());
            }
        }, 100);
    }

    @Override
    public void addPictures(List<ReplyFile> replyPics) {
        smoothScrollToBottom();
        mReplyPicLayout.addPhotos(replyPics);
    }

    @Override
    public void showVoice(ReplyFile replyFile) {
        // Called by the presenter after addVoice has accepted the recorded clip.
        mVoicePlayLayout.show(replyFile);
    }

    /**
     * 提交数据时显示进度提示
     */
    public void committing() {
        // Shows the progress dialog that hideProgressDialog later closes.
        mLayerHelper.showProgressDialog(R.string.work_reply_committing);
    }

    /**
     * 隐藏进度提示
     */
    @Override
    public void hideProgressDialog() {
        mLayerHelper.hideProgressDialog();
    }

    /**
     * 上传文件之后... 最后提交表单
     *
     * @param files
     */
    @Override
    public void prepared(List<ResourceFile> files) {
        // The text is read again here, so edits made during the upload are included in the posted
        // form.
        presenter.secondStepToPostForm(recId, files, mInputReplyTxt.getText().toString().trim());
    }

    @Override
    public void toastErrorWithoutActivity(int stringId) {
        ToastUtil.showFocusToastWithoutActivity(this, getString(stringId));
    }

    // 作业被删除
    @Override
    public void showWorkHadDeleted() {
        // The current alert is closed first, then a dialog that cannot be dismissed is shown; only
        // its single button finishes with RESULT_WORK_DELETED.
        presenter.deleteHomeWork(recId);
        mLayerHelper.hideAlert();
        SFAlertDialog sfAlertDialog = new SFAlertDialog(this, getString(R.string.work_has_been_delete),
                SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
        sfAlertDialog.setCanceledOnTouchOutside(false);
        sfAlertDialog.setCancelable(false);
        sfAlertDialog.show();
        sfAlertDialog.setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
            @Override
            public void clickCancel(int tag) {
            }

            @Override
            public void clickOk(String input, int tag) {
            }

            @Override
            public void singleOk(String input, int tag) {
                setResult(WorkDetailActivity.RESULT_WORK_DELETED);
                finish();
            }
        });
    }

    /**
     * 回复完成.
     */
    @Override
    public void finishCommit(int msgId) {
        // RESULT_OK tells the caller that the reply was posted.
        ToastUtil.showOkToast(this, msgId);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 提交失败.
     */
    @Override
    public void commitFailed(int msgId) {
        // Only a toast is shown; the screen and its content remain, so the user can submit again.
        ToastUtil.showFocusToast(this, msgId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放语言监听
        AudioManage.getInstance().removeListener(this);
        if (broadcast != null) {
            unregisterReceiver(broadcast);
        }
    }

    @Override
    public void onPlayError(String path) {
        // All three playback-end callbacks stop the voice animation the same way.
        mVoicePlayLayout.stopAnim();
    }

    @Override
    public void onPlayCompletion(String path) {
        mVoicePlayLayout.stopAnim();
    }

    @Override
    public void onPlayStop(String path) {
        mVoicePlayLayout.stopAnim();
    }

    @Override
    public void clickCancel(int tag) {
    }

    @Override
    public void clickOk(String input, int tag) {
        // Switches on the alertTag field, not the tag argument, so the most recently shown dialog
        // decides the action.
        switch (alertTag) {
            case 3:
                if (presenter != null) {
                    // Pending uploads are stopped before leaving with RESULT_CANCELED.
                    presenter.stopPreUpload();
                }
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case 4:
                reqPermission(Manifest.permission.RECORD_AUDIO, 101);
                break;
            case 5:
                // The screen closes after opening settings, so the permission is checked again on
                // the next visit.
                jumpToPermissionSetting(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void singleOk(String input, int tag) {
    }

    /**
     * 拥有录音权限的回调
     */
    @Override
    public void hasPermission() {
        // The recorder is sized to the keyboard height minus the non-usable height and capped at
        // VOICE_MAX_LENGTH; its result returns as request 100.
        OpenRecorder.builder().height(getKeyboardHeight() - getNotUsableHeight()).outputDir(OUTPUT_DIR)
                .maxDuration(VOICE_MAX_LENGTH).start(this, 100);
    }

    @Override
    public void showPermissionRationale(String permission, int code) {
        // If the system still allows a rationale, alertTag 4 makes OK ask again. Otherwise
        // alertTag 5 makes OK open settings. Both dialogs cannot be dismissed by back or outside
        // touches.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            alertTag = 4;
            String content = String.format(getString(R.string.permission_tip_none), "麦克风", "方便您使用语音功能");
            mLayerHelper.showAlert("获取麦克风权限", content);
            mLayerHelper.getAlertDialog().setCancelText("取消");
            mLayerHelper.getAlertDialog().setOKText("确定");
        } else {
            alertTag = 5;
            String content = String.format(getString(R.string.permission_tip_new), "麦克风", "方便您使用语音功能");
            mLayerHelper.showAlert("获取麦克风权限", content);
            mLayerHelper.getAlertDialog().setCancelText("取消");
            mLayerHelper.getAlertDialog().setOKText("设置");
        }
        // The dialog tag is set to the request code, but clickOk decides by alertTag.
        mLayerHelper.getAlertDialog().setTag(code);
        mLayerHelper.getAlertDialog().setCancelable(false);
        mLayerHelper.getAlertDialog().setCanceledOnTouchOutside(false);
        mLayerHelper.getAlertDialog().show();
    }

    @Override
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant for request 101 launches the recorder. A denial or any other request code shows
        // the rationale dialog.
        if (requestCode == 101 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            hasPermission();
        } else {
            showPermissionRationale(Manifest.permission.RECORD_AUDIO, 101);
        }
    }
}
