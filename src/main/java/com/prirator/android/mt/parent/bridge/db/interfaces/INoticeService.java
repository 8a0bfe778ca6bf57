package com.prirator.android.mt.parent.bridge.db.interfaces;

import com.prirator.android.mt.parent.bridge.db.gen.ReceivedNotice;

import java.util.List;

/**
 * 接收到的通知，数据库服务接口
 */
public interface INoticeService {

	/**
	 * 添加多条数据
	 *
	 * @param time
	 * @param domains
	 */
	public void add(String time, List<ReceivedNotice> domains);

	/**
	 * 清空数据
	 *
	 * @param time
	 */
	public void clear(String time);


	/**
	 * 搜索指定条件记录
	 *
	 * @param time
	 * @return
	 */
	public List<ReceivedNotice> search(String time,Long lastTime,String path,Long lastId,String title,int count, Boolean isRead,Boolean isDeleted);

	/**
	 * 获取所有数据
	 *
	 * @return
	 */
	public List<ReceivedNotice> searchAll(String time);

	public ReceivedNotice search(String receId);

	public Boolean remove(String receId);

	/**
	 * 根据接收id判断是否改变已读状态
	 * @param receId 接收Id
	 * @param isRead 是否已读
	 * @return
	 */
	public boolean read(String receId, Boolean isRead);


	/***
	 * 根据接收id 更新已删除/已读 状态
	 * @param receId
	 * @param isRead
	 * @param isSend
	 * @param isDeleted
	 * @return
	 */
	public boolean update(String receId, Boolean isRead, Boolean isSend, Boolean isDeleted);
	public boolean update(String receId, Boolean isRead, Boolean isSend,Boolean isDeleted, Boolean isLocked);
}
