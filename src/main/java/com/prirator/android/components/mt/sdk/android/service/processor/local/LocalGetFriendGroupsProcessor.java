package com.prirator.android.components.mt.sdk.android.service.processor.local;

import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.components.mt.sdk.android.db.gen.Friend;
import com.prirator.android.components.mt.sdk.android.db.gen.FriendExt;
import com.prirator.android.components.mt.sdk.android.db.gen.FriendGroup;
import com.prirator.android.components.mt.sdk.android.service.pojo.MTModel;
import com.prirator.android.components.mt.sdk.android.service.pojo.friend.FriendBase;
import com.prirator.android.components.mt.sdk.android.service.pojo.user.UserBase;
import com.prirator.android.components.mt.sdk.android.service.processor.AbstractUserProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地获取分组好友信息.
 */
public class LocalGetFriendGroupsProcessor extends AbstractUserProcessor<Void, Void, Void> {

	@Override
	public Void request(Void param) {
		// ------------------------------------------------------------------------------
		// 数据定义
		// ------------------------------------------------------------------------------
		final String userId = this.getSessionManager().getUserId();
		final MTModel model = this.getSessionManager().getCurrent();

		// ------------------------------------------------------------------------------
		// 请求直接从本地加载联系人
		// ------------------------------------------------------------------------------
		asyncExecute(new Runnable() {

			public void run() {
				// ------------------------------------------------------------------------------
				// 1.获取我的好友组.
				// ------------------------------------------------------------------------------
				List<FriendGroup> groups = getFriendGroupService().getAll(userId);

				// ------------------------------------------------------------------------------
				// 2.查询好友组关系
				// ------------------------------------------------------------------------------
				List<String> ids = new ArrayList<String>();
				for (FriendGroup fg : groups) {
					ids.add(fg.getFriendGroupId());
				}
				Map<String, List<String>> friendRelations = getFriendRelationshipService()
						.getFriendRelations(userId, ids);
				try {
					// ------------------------------------------------------------------------------
					// 3.循环处理所有好友组分组
					// ------------------------------------------------------------------------------
					Map<String, List<String>> relations = friendRelations;
					for (FriendGroup fg : groups) {
						com.prirator.android.components.mt.sdk.android.service.pojo.friend.FriendGroup tmp = 
								new com.prirator.android.components.mt.sdk.android.service.pojo.friend.FriendGroup(fg);
						
						// ------------------------------------------------------------------------------
						// 4.获取好友组的所有好友
						// ------------------------------------------------------------------------------
						List<Friend> friends = getFriendService().getFriends(userId,
								relations.get(fg.getFriendGroupId()));

						// ------------------------------------------------------------------------------
						// 5.获取好友的扩展信息
						// ------------------------------------------------------------------------------
						Map<String, List<FriendExt>> exts = getFriendExtService().getFriendExts(relations.get(fg.getFriendGroupId()));
						
						// ------------------------------------------------------------------------------
						// 6.封装好友信息,确保在 model中的好友信息是正确的.
						// ------------------------------------------------------------------------------
						for (Friend friend : friends) {
							model.addOrUpdateUserBase(new UserBase(friend, exts.get(friend.getFriendId())), false);
							tmp.addFriend(new FriendBase(friend));
						}

						// ------------------------------------------------------------------------------
						// 7.添加到模型中.
						// ------------------------------------------------------------------------------
						model.getFriendGroups().addFriendGroup(tmp, model);
					}
				} catch (Throwable e) {
					Log.e("user", "error", e);
				}

				try {
					// 通知用户池变更
					if (getBizInvokeCallback() != null) {
						getBizInvokeCallback().privateUsersPoolChanged(JSONObject.toJSONString(model.getUsers()));
					}
					
					// 通知好友分组变更
					if (getBizInvokeCallback() != null) {
						getBizInvokeCallback().privateFriendGroupsChanged(
								JSONObject.toJSONString(model.getFriendGroups()));
					}  
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});

		return null;
	}
}
