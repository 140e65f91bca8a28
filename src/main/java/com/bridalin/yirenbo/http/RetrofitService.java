/*
 * Declares the live-streaming HTTP API for Retrofit, which generates the implementation: each
 * method maps to one relative path under BaseUrl and returns an RxJava Observable of a JsonResult
 * envelope. Methods marked FormUrlEncoded send their Field parameters as a form body, and GET
 * methods send Query parameters in the URL. DataManager wraps each of these calls one to one.
 */
package com.bridalin.yirenbo.http;

import com.bridalin.yirenbo.bean.GiftListModel;
import com.bridalin.yirenbo.bean.LiveInfoBean;
import com.bridalin.yirenbo.bean.RoomModel;
import com.bridalin.yirenbo.bean.UserInfoModel;
import com.bridalin.yirenbo.bean.ZhuBoGiftListModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetrofitService {
    /**
     * 基础路径
     */
    String BaseUrl = "https://live.example/slp/";
    /**
     * Same address without the trailing slash.
     */
    String baseShareUrl = "https://live.example/slp";
    
    @GET("liveStudioGift/getList")
    Observable<JsonResult<GiftListModel>> liveStudioGiftGetList();
    
    
    /**
     * FormUrlEncoded is required for Field parameters; removing it makes Retrofit reject the
     * method.
     */
    @FormUrlEncoded
    @POST("channel/newLiveBroadcast")
    Observable<JsonResult<RoomModel>> channelNewLiveBroadcast(@Field("coverPicture") String coverPicture,
                                                              @Field("liveTitle") String liveTitle,
                                                              @Field("password") String password,
                                                              @Field("passwordState") String passwordState,
                                                              @Field("relatedProducts") String relatedProducts
    );
    
    /**
     * A POST with no parameters or body fields.
     */
    @POST("channel/checkChannel")
    Observable<JsonResult<RoomModel>> channelCheckChannel();
    
    @FormUrlEncoded
    @POST("channel/open/watch")
    Observable<JsonResult<LiveInfoBean>> channelWatch(@Field("id") String id, @Field("password") String password, @Field("userId")String userId );
    
    @FormUrlEncoded
    @POST("channel/attention")
    Observable<JsonResult<String>> channelAttention(@Field("hostId") String hostId, @Field("userId")String userId );
    
    @FormUrlEncoded
    @POST("channel/cancelAttention")
    Observable<JsonResult<String>> channelCancelAttention(@Field("userAttentionId") String userAttentionId );
    
    @FormUrlEncoded
    @POST("channel/givingGifts")
    Observable<JsonResult<String>> channelGivingGifts(@Field("hostId") String hostId,
                                                       @Field("id") String id,
                                                       @Field("userId") String userId,
                                                       @Field("liveStudioGiftId") String liveStudioGiftId,
                                                       @Field("number") String number);
    
    @FormUrlEncoded
    @POST("channel/closeLive")
    Observable<JsonResult<String>> channelCloseLive(@Field("hostId") String hostId,
                                                       @Field("id") String id,
                                                       @Field("userId") String userId);
    
    /**
     * The id field carries the user id passed in by DataManager.userBaseSelect.
     */
    @FormUrlEncoded
    @POST("userBase/select")
    Observable<JsonResult<UserInfoModel>> userBaseSelect(@Field("id") String id);
    
    /**
     * Sent as a query string, e.g. channel/open/selectHeat?id=42.
     */
    @GET("channel/open/selectHeat")
    Observable<JsonResult<String>> channelSelectHeat(@Query("id") String id);
    
    @FormUrlEncoded
    @POST("channel/open/selectLiveCommodity")
    Observable<JsonResult<List<LiveInfoBean.UserAndCommodityListBean>>> selectLiveCommodity(@Field("id") String liveId);
    
    /**
     * Same list type as selectLiveCommodity, but the id goes in the query string of a GET.
     */
    @GET("channel/getHostCommodity")
    Observable<JsonResult<List<LiveInfoBean.UserAndCommodityListBean>>> getHostCommodity(@Query("id") String liveId);
    
    @FormUrlEncoded
    @POST("channel/pushItem")
    Observable<JsonResult<String>> channelPushItem(@Field("id") String liveId,
                                                   @Field("userAndCommodityId") String userAndCommodityId);
    
    /**
     * The query parameter is named channelId even though DataManager passes a live id.
     */
    @GET("givingGiftsRecord/getList")
    Observable<JsonResult<ZhuBoGiftListModel>> givingGiftsRecordGetList(@Query("channelId") String channelId);
    
}
