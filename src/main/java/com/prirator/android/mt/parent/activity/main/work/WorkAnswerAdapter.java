package com.prirator.android.mt.parent.activity.main.work;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.main.ResourceFile;
import com.prirator.android.mt.parent.bean.main.WorkAnswerEntity;
import com.prirator.android.mt.parent.biz.main.work.WorkDetailPresenter;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.http.OkHttpManager;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.util.DensityUtil;
import com.prirator.android.mt.parent.util.TimeHelper;
import com.prirator.android.mt.parent.util.audioManage.AudioManage;
import com.prirator.android.mt.parent.util.downloadManage.DownloadListener;
import com.prirator.android.mt.parent.util.downloadManage.DownloadManage;
import com.prirator.android.mt.parent.view.SFVoicePlayView;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkAnswerAdapter extends BaseAdapter implements DownloadListener {
    private static final String TAG = WorkAnswerAdapter.class.getSimpleName();

    private List<WorkAnswerEntity> mAnswers = new ArrayList<>();
    private int _90dp = 0;

    private UserSession mUserSession;
    private OkHttpManager mOkHttpManager;

    private Context mContext;
    private RequestManager mManager;
    private WorkDetailPresenter mPresenter;

    public WorkAnswerAdapter(){
        _90dp = DensityUtil.dip2px(90);
        mOkHttpManager = (OkHttpManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.HTTP", MTApplication.getContext());
        mUserSession = UserSession.getInstance();

        DownloadManage.getInstance().addListener(this);
    }

    public WorkAnswerAdapter(Context context, RequestManager manager, WorkDetailPresenter presenter){
      this();
      this.mContext = context;
      this.mManager = manager;
      this.mPresenter = presenter;
    }

    public void addDatas(List<WorkAnswerEntity> datas){
        if (GeneralUtils.isNotNull(datas)) {
            this.mAnswers = datas;
            notifyDataSetChanged();
        }
    }


    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return mAnswers.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public WorkAnswerEntity getItem(int position) {
        return mAnswers.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the XML file. <p>
     * You can make use of the {@link ViewHolder} pattern instead.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to convert
     *                    this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder ;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }else {
           convertView = LayoutInflater.from(mContext).inflate(R.layout.item_work_answer, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        showHeader(holder, position);
        showContent(holder.workContentTv, getItem(position).getAnswerContent());

        //取语音
        showVoice(holder, getTypeResourceFile(getItem(position).getFileIds(), 2));

        //取图片
        showPic(holder, getTypeResourceFile(getItem(position).getFileIds(), 1));

        showComment(holder, getItem(position));

        setDeleteListener(holder, getItem(position));

        return convertView;
    }

    private void setDeleteListener(final ViewHolder holder, final WorkAnswerEntity item) {

        if (!item.getAddUserId().equals(mUserSession.getUserBase() != null ? mUserSession.getUserBase().getUserId() : mUserSession.getUserId())){
            // 如果不是自己发布的作业回复，那么不显示删除按钮和回复人
            holder.deleteLl.setVisibility(View.GONE);
            holder.replyPersonTv.setText("");
            return;
        }

        holder.deleteLl.setVisibility(View.VISIBLE);
        if (mPresenter.answerIdDeleting(item.getAnswerId())){
            Log.d(TAG, item.getAnswerId() + " is deleting");
            holder.deleteStateIv.setVisibility(View.VISIBLE);
            holder.deleteIv.setVisibility(View.GONE);
            holder.deleteStateIv.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.loading_roate));
        } else {
            Log.d(TAG, item.getAnswerId() + " is not deleting");
            holder.deleteStateIv.setVisibility(View.GONE);
            holder.deleteIv.setVisibility(View.VISIBLE);
            holder.deleteStateIv.clearAnimation();
        }

        holder.replyPersonTv.setText(R.string.my_reply);
        holder.deleteLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.mSFVoicePlayView.getVisibility() == View.VISIBLE) {
                    AudioManage.getInstance().stopPlay(holder.mSFVoicePlayView.getVoiceSavePath());
                }
                new SFAlertDialog(mContext, "删除作业回复",  SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO).showDialog().setOKText("删除").setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {

                    @Override
                    public void clickOk(String input,int tag) {
                        holder.deleteStateIv.setVisibility(View.VISIBLE);
                        holder.deleteIv.setVisibility(View.GONE);
                        holder.deleteStateIv.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.loading_roate));
                        mPresenter.deleteReply(item.getAnswerId());

                    }

                    @Override
                    public void clickCancel(int tag) {

                    }

                    @Override
                    public void singleOk(String input,int tag) {
                    }
                });
            }
        });
    }

    private void showComment(final ViewHolder holder, WorkAnswerEntity item) {
        holder.dateTv.setText(TimeHelper.getListItemHeaderTimeShow(item.getPublishTime()));
        holder.timeTv.setText(TimeHelper.getSpecificToMinute(item.getPublishTime()));
    }

    private void showContent(TextView workContentTv, String answerContent) {
        if (GeneralUtils.isNullOrEmpty(answerContent)) {
            workContentTv.setVisibility(View.GONE);
        } else {
            workContentTv.setVisibility(View.VISIBLE);
            workContentTv.setText(answerContent);
        }
    }

    private void showPic(final ViewHolder holder, List<ResourceFile>  typeResourceFile) {
        if (GeneralUtils.isNullOrZeroSize(typeResourceFile)){
            for(int i=0; i < holder.images.length ; i++){
                holder.images[i].setVisibility(View.GONE);
            }
        }else {
            for(int i=0; i < holder.images.length ; i++){
                if (i <=  typeResourceFile.size() - 1){
                    final String fileId = typeResourceFile.get(i).getFileId();
                    holder.images[i].setVisibility(View.VISIBLE);

                    mManager.load(APPConfiguration.getDownloadImgURL() + File.separator + fileId).override(_90dp, _90dp)
                            .error(R.drawable.common_pic_loading_failure)
                            .placeholder(R.drawable.common_pic_loading).into(holder.images[i]);

                    holder.images[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          mPresenter.clickImage(fileId);
                        }
                    });

                }else {
                    holder.images[i].setVisibility(View.GONE);
                }

            }
        }
    }

    private void showVoice(ViewHolder holder, List<ResourceFile> fileIds) {
        if (GeneralUtils.isNullOrZeroSize(fileIds)) {
            holder.mSFVoicePlayView.setVisibility(View.GONE);
        } else {
            holder.mSFVoicePlayView.setVisibility(View.VISIBLE);
            holder.mSFVoicePlayView.setVoiceDuration(fileIds.get(0).getSecond());
            holder.mSFVoicePlayView.setVoiceId(fileIds.get(0).getFileId());
        }
    }

    public List<ResourceFile> getTypeResourceFile(List<ResourceFile> fileIds, int type) {
         List<ResourceFile> temp  = new ArrayList<>();
        for (ResourceFile item : fileIds){
            if (type == item.getFileType()){
                temp.add(item);
            }
        }
        return temp;
    }

    private void showHeader(ViewHolder holder, int position) {
        if (position == 0 ) {
           holder.workReplyTv.setVisibility(View.VISIBLE);
        } else {
            holder.workReplyTv.setVisibility(View.GONE);
        }
    }

    class ViewHolder{
        public View rootView;
        public LinearLayout deleteLl;
        public TextView workReplyTv;
        public TextView workContentTv;
        public SFVoicePlayView mSFVoicePlayView;
        public ImageView[] images = new ImageView[6];
        public TextView dateTv;
        public TextView timeTv;
        public TextView replyPersonTv;
        public ImageView deleteIv;
        public TextView deleteTv;
        public ImageView lastLineIv;
        public ImageView deleteStateIv;

        public ViewHolder(View rootView) {
            this.rootView = rootView;

            deleteLl = (LinearLayout) rootView.findViewById(R.id.delete_ll);
            workReplyTv = (TextView)rootView.findViewById(R.id.work_reply_title);

            workContentTv = (TextView)rootView.findViewById(R.id.work_content_tv);
            mSFVoicePlayView = (SFVoicePlayView)rootView.findViewById(R.id.sf_voice_view);

            images[0] = (ImageView)rootView.findViewById(R.id.image_1_iv);
            images[1] = (ImageView)rootView.findViewById(R.id.image_2_iv);
            images[2] = (ImageView)rootView.findViewById(R.id.image_3_iv);
            images[3] = (ImageView)rootView.findViewById(R.id.image_4_iv);
            images[4] = (ImageView)rootView.findViewById(R.id.image_5_iv);
            images[5] = (ImageView)rootView.findViewById(R.id.image_6_iv);

            dateTv = (TextView)rootView.findViewById(R.id.date_tv);
            timeTv = (TextView)rootView.findViewById(R.id.time_tv);
            replyPersonTv = (TextView)rootView.findViewById(R.id.reply_person_tv);
            deleteIv = (ImageView)rootView.findViewById(R.id.delete_iv);
            deleteTv = (TextView)rootView.findViewById(R.id.delete_tv);
            lastLineIv = (ImageView)rootView.findViewById(R.id.last_line_iv);
            deleteStateIv = (ImageView)rootView.findViewById(R.id.delete_state_iv);
        }
    }

    @Override
    public void downloadSuccess(String url) {
        notifyDataSetChanged();
    }

    @Override
    public void downloadFail(String url) {
        notifyDataSetChanged();
    }

    public void deleteAnswer(String answerId) {
        for(WorkAnswerEntity answer : mAnswers){
            if (answer.getAnswerId().equals(answerId)){
                mAnswers.remove(answer);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
