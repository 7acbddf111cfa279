/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface whose methods Retrofit turns
 * into requests at run time. Most methods use a relative path that is resolved against the base
 * URL of the Retrofit instance creating the proxy, while the ones marked with a bare verb take the
 * full address through @Url and so bypass that base. Every call but one returns an RxJava
 * Observable, so an RxJava call adapter must be registered, and a converter maps response bodies
 * onto the bean types, usually wrapped in BaseResponse.
 */
package com.calrerio.app.service.http

import io.reactivex.Observable

import com.calrerio.app.service.bean.BannerResponse
import com.calrerio.app.service.bean.BaseDataBean
import com.calrerio.app.service.bean.BaseResponse
import com.calrerio.app.service.bean.BoxResponse
import com.calrerio.app.service.bean.BoxResponseBean
import com.calrerio.app.service.bean.BuyDataBean
import com.calrerio.app.service.bean.Collect
import com.calrerio.app.service.bean.Comment
import com.calrerio.app.service.bean.CommentRequest
import com.calrerio.app.service.bean.Company
import com.calrerio.app.service.bean.ConvertCode
import com.calrerio.app.service.bean.CouponDetailBean
import com.calrerio.app.service.bean.CouponUnusedDataBean
import com.calrerio.app.service.bean.CouponUsedDataBean
import com.calrerio.app.service.bean.GoodDataBean
import com.calrerio.app.service.bean.GoodDetail
import com.calrerio.app.service.bean.HistoryOrderDataBean
import com.calrerio.app.service.bean.InvitationBean
import com.calrerio.app.service.bean.InvitationCode
import com.calrerio.app.service.bean.LogisticsDataBean
import com.calrerio.app.service.bean.MessageInfoDataBean
import com.calrerio.app.service.bean.MessageResponse
import com.calrerio.app.service.bean.OrderDetailResponse
import com.calrerio.app.service.bean.OrderExpectedTime
import com.calrerio.app.service.bean.OrderInfoBean
import com.calrerio.app.service.bean.OrderProduceDataBean
import com.calrerio.app.service.bean.ProductDetailBean
import com.calrerio.app.service.bean.ShareImage
import com.calrerio.app.service.bean.UserDataBean
import com.calrerio.app.service.bean.UserInfoBean
import com.calrerio.app.service.bean.UserPushSetting
import com.calrerio.app.service.bean.UserStatusBean
import com.calrerio.app.service.bean.VersionBean
import com.calrerio.app.service.bean.YiGouResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Kotlin default arguments here are filled in by Kotlin callers at the call site; Retrofit's proxy
 * only sees the final values, so a Java caller must pass every argument.
 */
interface ServiceApiIF {

    /**
     * Because column has no default but follows the defaulted url, a Kotlin caller must pass
     * column by name to keep the default address, e.g. queryBanner(column = 3) sends
     * filter[column] with the value 3.
     */
    @GET
    fun queryBanner(@Url url: String = "http://api.example/api/v1.0/banner",
            @Query("filter[column]") column: Int): Observable<BannerResponse>

    /**
     * No default address is given, so the caller builds the complete URL and nothing is appended
     * here.
     */
    @GET
    fun queryOrderDetail(@Url url: String): Observable<OrderDetailResponse>

    @POST
    fun queryTempToken(@Url url: String): Observable<ResponseBody>

    /**
     * page defaults to 1, so a call with no arguments fetches the first page from the default
     * address.
     */
    @GET
    fun queryYiGou(@Url url: String = "http://api.example/api/v1.0/yigou",
            @Query("page") page: Int = 1) : Observable<YiGouResponse>

    @GET("api/v2/product/couponDetail")
    fun queryCouponDetail() : Observable<BaseResponse<CouponDetailBean>>

    /**
     * nid and amount travel in the query string even though this is a POST with no body.
     */
    @POST("api/v2/trade/orderProduce")
    fun orderProduct(@Query("nid") nid: Int,
            @Query("amount") amount: Int): Observable<BaseResponse<BaseDataBean<GoodDetail>>>

    /**
     * Shares its path with queryUsedCoupon; only the type value (1 here, 3 there) and the bean the
     * reply is decoded into differ, so the default type and the return type must be changed
     * together.
     */
    @GET("api/v2/coupon/getAll")
    fun queryUnusedCoupon(@Query("type") type: Int = 1,
            @Query("week_page") weekPage: Int = 0,
            @Query("daily_page") dailyPage: Int = 0) : Observable<BaseResponse<CouponUnusedDataBean>>

    @GET("api/v2/coupon/getAll")
    fun queryUsedCoupon(@Query("type") type: Int = 3,
            @Query("week_page") weekPage: Int? = 0,
            @Query("daily_page") dailyPage: Int? = 0) : Observable<BaseResponse<CouponUsedDataBean>>

    /**
     * The reply is decoded into an untyped map, so callers read fields by key and cast the values
     * themselves.
     */
    @GET
    fun queryCoupon(@Url url: String = "http://api.example/juna/mycoupon.json",
            @Query("type") type: Int): Observable<Map<String, Any>>

    /**
     * 获取分享商品
     */
    @POST("api/v2/shareProduct")
    fun queryShareGood(@Query("time") time: Int?): Observable<BaseResponse<GoodDataBean>>

    @GET
    fun queryBox(@Url url: String = "http://api.example/juna/mybox.json"): Observable<BoxResponse>

    @GET
    fun queryMessage(@Url url: String = "http://api.example/juna/mymessage.json"): Observable<MessageResponse>

    @POST
    fun updateMessageStatus(@Url url: String = "http://api.example/juna/mymessage/update.json",
            @Body params: Map<String, Int>): Observable<ResponseBody>

    @POST
    fun preparePay(@Url url: String = "http://api.example/juna/orders/pre_pay.json",
            @Body params: Map<String, @JvmSuppressWildcards Any>): Observable<Map<String, Any>>

    /**
     * A RequestBody is sent as given, with its own content type, without passing through the
     * converter.
     */
    @POST
    fun submitCert(@Url url:String = "http://api.example/juna/user_interface/user_cert.json",
     @Body body: RequestBody
    ): Observable<ResponseBody>

    @POST
    fun userLogout(@Url url: String = "http://api.example/juna/user/logout.json",
            @Body params: Map<String, String>): Observable<ResponseBody>

    @GET("api/v2/invitation/mine")
    fun queryInvitation(): Observable<BaseResponse<InvitationBean>>

    @GET("api/v2/invitation/get")
    fun queryInvitationCode(): Observable<BaseResponse<InvitationCode>>

    /**
     * status is nullable and left out of the query when null; page defaults to 0, unlike
     * queryYiGou, which starts at 1.
     */
    @GET("api/v2/order/list")
    fun queryOrder(
            @Query("status") status: Int?,
            @Query("page") page : Int? = 0 ): Observable<BaseResponse<HistoryOrderDataBean>>

    @POST("api/v2/product/detail")
    fun queryGoodDetail(@Query("nid") nid: Int?): Observable<BaseResponse<ProductDetailBean>>

    @POST("api/v2/trade/orderProduceV2")
    fun orderProduceV2(@Query("nid") nid: Int?, @Query("amount") amount: Int?): Observable<BaseResponse<OrderProduceDataBean>>

    /**
     * Unlike the neighbouring trade calls, the reply is not wrapped in BaseResponse but decoded
     * into a plain map; model must be non-null.
     */
    @POST("api/v2/trade/prepay")
    fun tradePrepay(@Query("order_id") orderId: Int?, @Query("type") type: Int, @Query("model") model: String): Observable<Map<String, Any>>

    @POST("api/v2/share/get")
    fun queryShare(@Query("nid") nid: String?): Observable<BaseResponse<ShareImage>>

    @POST("api/v2/box/add")
    fun add2box(@Query("nid") nid: String?): Observable<BaseResponse<Any>>

    @POST("api/v2/box/delete")
    fun deleteBox(@Query("nid") nid: String?): Observable<BaseResponse<List<BoxResponseBean>>>

    @POST("api/v2/version/get")
    fun queryVersion(@Query("version_id") version: String): Observable<BaseResponse<VersionBean>>

    @POST("api/v2/product")
    fun queryBuy(): Observable<BaseResponse<BuyDataBean>>

    /**
     * The argument is named nid but is sent as order_id; queryOrderInfo below does the same.
     */
    @POST("api/v2/order/expectedTime")
    fun queryOrderExpectedTime(@Query("order_id") nid: String?): Observable<BaseResponse<OrderExpectedTime>>

    @POST("api/v2/order/get")
    fun queryOrderInfo(@Query("order_id") nid: String?): Observable<BaseResponse<OrderInfoBean>>

    @POST("api/v2/order/logisticGet")
    fun queryLogistics(@Query("express_id") expressId: String?): Observable<BaseResponse<LogisticsDataBean>>

    /**
     * Each map entry becomes its own query parameter, so the keys must match the server's names
     * exactly; nothing goes in the body.
     */
    @POST("api/v2/user/register")
    fun register(@QueryMap params: Map<String, String>): Observable<BaseResponse<UserDataBean>>

    @POST("api/v2/user/login")
    fun login(@QueryMap params: Map<String, String>?): Observable<BaseResponse<UserDataBean>>

    @POST("api/v2/user/codeLogin")
    fun userCodeLogin(@QueryMap params: Map<String, String>?): Observable<BaseResponse<UserDataBean>>

    @POST("api/v2/user/TPLogin")
    fun loginWithOthers(@QueryMap params: Map<String, String>?): Observable<BaseResponse<UserDataBean>>

    @POST("api/v2/user/TPEnroll")
    fun registerWithOthers(@QueryMap params: Map<String, String>?): Observable<BaseResponse<UserDataBean>>

    @POST("api/v2/user/TPBind")
    fun bindWithOthers(@QueryMap params: Map<String, String>?): Observable<BaseResponse<BaseDataBean<Any>>>

    @POST("api/v2/user/delBind")
    fun unbindWithOthers(@Query("type") params: String?): Observable<BaseResponse<BaseDataBean<Any>>>

    /**
     * platform defaults to 2 for Kotlin callers, and passing null removes it from the query.
     */
    @POST("api/v2/jpush/aliasAdd")
    fun insertAlias(@Query("alias") alias: String?,
            @Query("platform") platform: Int? = 2): Observable<BaseResponse<Any>>

    @POST("api/v2/jpush/aliasDel")
    fun deleteAlias(@Query("alias") alias: String?): Observable<BaseResponse<Int>>

    @POST("api/v2/jpush/settingChange")
    fun updateSettingChange(@Query("notify_type") notifyType: String?,
            @Query("status") status: Int?): Observable<BaseResponse<Any>>

    /**
     * Retrofit repeats an array query once per element, so types [1, 4] with page 1 and size 20
     * send page=1, pageSize=20, jpush_type_id[]=1 and jpush_type_id[]=4.
     */
    @POST("api/v2/pmMessage/getAll")
    fun queryMessageByPushType(@Query("page") page: Int,
            @Query("pageSize") size: Int,
            @Query("jpush_type_id[]") types: IntArray): Observable<BaseResponse<MessageInfoDataBean>>

    @POST("api/v2/jpush/userSetting")
    fun queryPushSetting(): Observable<BaseResponse<List<UserPushSetting>>>

    @POST("api/v2/user/status")
    fun userStatus(@Query("mobile") mobile: String?): Observable<BaseResponse<UserStatusBean>>

    @POST("api/v2/user/codeCheck")
    fun codeCheck(@Query("mobile") mobile: String?,
            @Query("type") type: String?,
            @Query("code") code: String?): Observable<BaseResponse<Any>>

    @POST("api/v2/user/information")
    fun queryUserInfo(): Observable<BaseResponse<UserInfoBean>>

    /**
     * Same path as insertCollect but a GET; each map entry becomes a query parameter with an Int
     * value.
     */
    @GET("api/v2/collect/seller")
    fun queryCollect(@QueryMap params: Map<String, Int>?): Observable<BaseResponse<Collect>>

    /**
     * The argument is named seller_id but is sent as the uuid query parameter.
     */
    @POST("api/v2/collect/seller")
    fun insertCollect(@Query("uuid") seller_id: Int?): Observable<BaseResponse<Collect.DataBean>>

    @GET
    fun downloadImage(@Url url: String?): Observable<ResponseBody>

    @POST("api/v2/collect/check")
    fun isCollect(@Query("nid") nid: String?): Observable<BaseResponse<Collect.DataBean>>

    /**
     * The uuid fills the {uuid} segment of the path; Retrofit throws on a null path value instead
     * of sending the request.
     */
    @DELETE("api/v2/collect/seller/{uuid}")
    fun deleteCollect(@Path("uuid") uuid: String?): Observable<BaseResponse<Any>>

    /**
     * Returns a Retrofit Call rather than an Observable, so nothing is sent until the caller runs
     * execute() or enqueue(), and each Call can run only once unless cloned.
     */
    @POST("api/v2/company/search")
    fun queryCompany(@Query("key_word") text: String?): Call<BaseResponse<List<Company>>>

    /**
     * The Company object is serialised by the converter into the request body, whereas the search
     * above sends its keyword in the query.
     */
    @POST("api/v2/company/add")
    fun insertCompany(@Body company: Company?): Observable<BaseResponse<Company>>

    @GET("api/v2/order/comment")
    fun queryComment(): Observable<BaseResponse<List<Comment>>>

    @POST("api/v2/order/comment/save")
    fun insertComment(@Body request: CommentRequest): Observable<BaseResponse<Any>>

    @POST("api/v2/user/passwordReset")
    fun resetPwd(@QueryMap params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * 发送验证码
     */
    @POST("api/v2/message/send")
    fun sendMessage(@Query("mobile") mobile: String?, @Query("type") type: String?): Observable<BaseResponse<Any>>

    @POST("api/v2/message/voiceSend")
    fun sendVoiceCode(@Query("mobile") mobile: String?, @Query("type") type: String?): Observable<BaseResponse<Any>>

    @POST("api/v2/user/aliLoginConfigGet")
    fun queryAliConfig(): Observable<BaseResponse<BaseDataBean<Any>>>

    /**
     * code is an Int, so leading zeros are lost before sending, e.g. 00123 goes out as 123.
     */
    @POST("api/v2/invitation/bind")
    fun bindInvitation(@Query("code") code: Int): Observable<BaseResponse<ConvertCode>>

}
