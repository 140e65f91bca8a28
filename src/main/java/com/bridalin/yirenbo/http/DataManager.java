/*
 * Thin facade over the Retrofit API: each method forwards its arguments in the same order to the
 * matching RetrofitService call and returns that Observable unchanged. Retrofit sends no request
 * until a caller subscribes, for example through HttpUtils.post, which picks the threads and
 * routes results to a BaseView.
 */
package com.bridalin.yirenbo.http;

import com.bridalin.yirenbo.bean.GiftListModel;
import com.bridalin.yirenbo.bean.LiveInfoBean;
import com.bridalin.yirenbo.bean.RoomModel;
import com.bridalin.yirenbo.bean.UserInfoModel;
import com.bridalin.yirenbo.bean.ZhuBoGiftListModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * @desc:  数据处理
 */

public class DataManager {
    
    /**
     * Created once per DataManager from a fresh RetrofitHelper, so each DataManager instance holds
     * its own service proxy.
     */
    private RetrofitService mRetrofitService;
    
    public DataManager() {
        mRetrofitService = new RetrofitHelper().getServer();
    }
    
    public Observable<JsonResult<GiftListModel>> liveStudioGiftGetList() {
        return mRetrofitService.liveStudioGiftGetList();
    }
    
    /**
     * All five values travel as form fields, including passwordState as a String, and the response
     * data is parsed as a RoomModel.
     */
    public Observable<JsonResult<RoomModel>> channelNewLiveBroadcast(String coverPicture,String liveTitle,String password,String passwordState,String relatedProducts) {
        return mRetrofitService.channelNewLiveBroadcast(coverPicture,liveTitle,password,passwordState,relatedProducts);
    }
    
    public Observable<JsonResult<RoomModel>> channelCheckChannel() {
        return mRetrofitService.channelCheckChannel();
    }
    
    /**
     * Posts id, password and userId to channel/open/watch; the password is sent as given, with no
     * check here.
     */
    public Observable<JsonResult<LiveInfoBean>> channelWatch(String id,String password,String userId) {
        return mRetrofitService.channelWatch(id,password,userId);
    }
    
    public Observable<JsonResult<String>> channelAttention(String hostId,String userId) {
        return mRetrofitService.channelAttention(hostId,userId);
    }
    
    public Observable<JsonResult<String>> channelCancelAttention(String userAttentionId) {
        return mRetrofitService.channelCancelAttention(userAttentionId);
    }
    
    public Observable<JsonResult<String>> channelGivingGifts(String hostId, String id,String userId,String liveStudioGiftId,String number) {
        return mRetrofitService.channelGivingGifts(hostId,id,userId,liveStudioGiftId,number);
    }
    
    public Observable<JsonResult<String>> channelCloseLive(String hostId, String id,String userId) {
        return mRetrofitService.channelCloseLive(hostId,id,userId);
    }
    
    /**
     * The userId argument is sent under the form field named id.
     */
    public Observable<JsonResult<UserInfoModel>> userBaseSelect(String userId) {
        return mRetrofitService.userBaseSelect(userId);
    }
    
    /**
     * The heat comes back as a raw String.
     */
    public Observable<JsonResult<String>> channelSelectHeat(String liveId) {
        return mRetrofitService.channelSelectHeat(liveId);
    }
    
    /**
     * selectLiveCommodity posts the live id as a form field while getHostCommodity sends it as a
     * query parameter; both parse to the same list type.
     */
    public Observable<JsonResult<List<LiveInfoBean.UserAndCommodityListBean>>> selectLiveCommodity(String liveId) {
        return mRetrofitService.selectLiveCommodity(liveId);
    }
    
    public Observable<JsonResult<List<LiveInfoBean.UserAndCommodityListBean>>> getHostCommodity(String liveId) {
        return mRetrofitService.getHostCommodity(liveId);
    }
    
   public Observable<JsonResult<String>> channelPushItem(String liveId, String userAndCommodityId) {
        return mRetrofitService.channelPushItem(liveId,userAndCommodityId);
    }
    /**
     * The liveId argument is sent as the channelId query parameter.
     */
    public Observable<JsonResult<ZhuBoGiftListModel>> givingGiftsRecordGetList(String liveId) {
        return mRetrofitService.givingGiftsRecordGetList(liveId);
    }
    
}
