/*
 * Wraps the Retrofit interface ServiceApiIF. Each public method starts one request, binds the
 * caller's DisposableObserver to it and returns a Disposable so the caller can cancel. Most
 * methods pass the Retrofit Observable to the private map. That helper unwraps the BaseResponse
 * envelope, turns a non-200 code into an HttpException, logs failures and sends a 401 to
 * startLogin. It runs the call on a new thread and delivers results on the Android main thread.
 * Apart from queryCompany, the other methods subscribe directly with their own thread switch and
 * skip unwrapping, logging and the 401 redirect, so their observers see the raw payload. One
 * shared instance is reached through ServiceApi.INSTANCE.
 */
package com.calrerio.app.service.http

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import com.orhanobut.logger.Logger
import com.calrerio.app.application.util.startLogin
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
import com.calrerio.app.service.manager.UserInfoManager

import retrofit2.HttpException
import retrofit2.Response

import java.io.File
import java.io.IOException

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * The constructor is private, so the only instance is the one built by Singleton below, and every
 * caller shares it.
 */
class ServiceApi private constructor() {

    /**
     * Created once at construction from RetrofitManager.instance and reused by every method in
     * this class.
     */
    private val serviceApiIF: ServiceApiIF = RetrofitManager.instance.create(ServiceApiIF::class.java)

    fun queryVersion(
        versionName: String,
        observer: DisposableObserver<VersionBean>
    ): Disposable {
        // As with every map-based call, the observer receives only the VersionBean from a 200
        // envelope, and any other code arrives in onError.
        return map(serviceApiIF.queryVersion(versionName), observer)
    }

    fun queryShareGood(
        id: Int?,
        observer: DisposableObserver<GoodDataBean>
    ): Disposable {
        return map(serviceApiIF.queryShareGood(id), observer)
    }

    fun deleteBox(
        id: String?,
        observer: DisposableObserver<List<BoxResponseBean>>
    ): Disposable {
        return map(serviceApiIF.deleteBox(id), observer)
    }


    @Throws(IOException::class)
    fun queryCompany(name: String?): Response<BaseResponse<List<Company>>>? {
        // execute() runs the request on the calling thread and blocks until a reply or an
        // IOException, so it must not be called on the main thread. The envelope comes back
        // unchecked: no code check, logging or 401 redirect happens here. A non-2xx HTTP status
        // still returns a Response instead of throwing.
        return serviceApiIF.queryCompany(name).execute()
    }

    fun insertCompany(
        map: Company?,
        observer: DisposableObserver<Company>
    ): Disposable {
        // The inner map is the Company argument, while the outer call resolves to the private
        // helper of the same name.
        return map(serviceApiIF.insertCompany(map), observer)
    }

    fun queryShare(
        id: String?,
        observer: DisposableObserver<ShareImage>
    ): Disposable {
        return map(serviceApiIF.queryShare(id), observer)
    }

    fun insertCollect(
        goodId: Int?,
        observer: DisposableObserver<Collect.DataBean>
    ): Disposable {
        return map(serviceApiIF.insertCollect(goodId), observer)
    }

    fun queryCollect(
        params: Map<String, Int>?,
        observer: DisposableObserver<Collect>
    ): Disposable {
        return map(serviceApiIF.queryCollect(params), observer)
    }

    fun deleteCollect(
        id: String?,
        observer: DisposableObserver<Any>
    ): Disposable {
        // The observer is typed Any, so callers only act on completion or error.
        return map(serviceApiIF.deleteCollect(id), observer)
    }

    fun isCollect(
        goodId: String?,
        observer: DisposableObserver<Collect.DataBean>
    ): Disposable {
        return map(serviceApiIF.isCollect(goodId), observer)
    }


    fun bindInvitation(
        code: Int,
        observer: DisposableObserver<ConvertCode>
    ): Disposable {
        return map(serviceApiIF.bindInvitation(code), observer)
    }

    fun queryInvitationCode(observer: DisposableObserver<InvitationCode>): Disposable {
        return map(serviceApiIF.queryInvitationCode(), observer)
    }

    fun queryInvitation(observer: DisposableObserver<InvitationBean>): Disposable {
        return map(serviceApiIF.queryInvitation(), observer)
    }

    fun insertComment(
        request: CommentRequest,
        observer: DisposableObserver<Any>
    ): Disposable {
        return map(serviceApiIF.insertComment(request), observer)
    }

    fun queryComment(
        observer: DisposableObserver<List<Comment>>
    ): Disposable {
        return map(serviceApiIF.queryComment(), observer)
    }


    fun queryOrderExpectedTime(
        orderSerial: String?,
        observer: DisposableObserver<OrderExpectedTime>
    ): Disposable {
        return map(serviceApiIF.queryOrderExpectedTime(orderSerial), observer)
    }

    fun downloadImage(
        url: String?,
        observer: DisposableObserver<Bitmap?>
    ): DisposableObserver<Bitmap?>? {
        // Unlike the map-based calls, this uses the io scheduler and decodes the body stream into
        // a Bitmap on that thread, before observeOn moves delivery to the main thread. No envelope
        // check applies because the body is the image bytes. subscribeWith returns the same
        // observer, which is what the method hands back.
        return serviceApiIF.downloadImage(url)
            .subscribeOn(Schedulers.io())
            .map { responseBody: ResponseBody ->
                BitmapFactory.decodeStream(responseBody.byteStream())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }


    fun sendMessage(
        token: String?,
        phone: String?,
        observer: DisposableObserver<Any>
    ): Disposable {
        return map(serviceApiIF.sendMessage(token, phone), observer)
    }

    fun login(
        params: Map<String, String>?,
        observer: DisposableObserver<UserDataBean>
    ): Disposable {
        // A login reply whose envelope code is 401 also triggers startLogin through map, like any
        // other map-based call.
        return map(serviceApiIF.login(params), observer)
    }

    fun loginWithOthers(
        params: Map<String, String>?,
        observer: DisposableObserver<UserDataBean>
    ): Disposable {
        return map(serviceApiIF.loginWithOthers(params), observer)
    }


    fun queryTempToken(
        observer: DisposableObserver<ResponseBody>
    ): Disposable {
        // The address is fixed here instead of coming from the caller. The observer gets the raw
        // ResponseBody with no envelope handling, logging or 401 redirect.
        return serviceApiIF.queryTempToken("http://api-dev.example/services/session/token")
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)
    }

    fun register(
        queryMap: Map<String, String>,
        observer: DisposableObserver<UserDataBean>
    ): Disposable {
        return map(serviceApiIF.register(queryMap), observer)
    }

    fun registerWithOthers(
        params: Map<String, String>?,
        observer: DisposableObserver<UserDataBean>
    ): Disposable {
        return map(serviceApiIF.registerWithOthers(params), observer)
    }

    fun bindWithOthers(
        params: Map<String, String>?,
        observer: DisposableObserver<BaseDataBean<Any>>
    ): Disposable {
        // Here the envelope's data is itself a BaseDataBean, so the observer still has a second
        // wrapper to unpack.
        return map(serviceApiIF.bindWithOthers(params), observer)
    }

    fun unbindWithOthers(
        openId: String?,
        observer: DisposableObserver<BaseDataBean<Any>>
    ): Disposable {
        return map(serviceApiIF.unbindWithOthers(openId), observer)
    }

    fun queryAliConfig(
        observer: DisposableObserver<BaseDataBean<Any>>
    ): Disposable {
        return map(serviceApiIF.queryAliConfig(), observer)
    }

    fun sendVoiceCode(
        service: String?,
        phone: String?,
        observer: DisposableObserver<Any>
    ): Disposable {
        return map(serviceApiIF.sendVoiceCode(service, phone), observer)
    }


    fun resetPwd(
        queryMap: Map<String, String>,
        observer: DisposableObserver<Any>
    ): Disposable {
        return map(serviceApiIF.resetPwd(queryMap), observer)
    }


    fun orderProduct(
        id: Int,
        serviceCount: Int,
        observer: DisposableObserver<BaseDataBean<GoodDetail>>
    ): Disposable {
        return map(serviceApiIF.orderProduct(id, serviceCount), observer)
    }

    fun add2box(
        serviceCount: String?,
        observer: DisposableObserver<Any>
    ): Disposable {
        return map(serviceApiIF.add2box(serviceCount), observer)
    }


    fun queryGoodDetail(
        goodId: Int?,
        observer: DisposableObserver<ProductDetailBean>
    ): Disposable {
        return map(serviceApiIF.queryGoodDetail(goodId), observer)
    }

    fun queryUserInfo(
        observer: DisposableObserver<BaseResponse<UserInfoBean>>
    ): DisposableObserver<BaseResponse<UserInfoBean>>? {
        // The observer receives the whole BaseResponse and must read the code itself; a 401 in the
        // envelope does not open login here. The observer passed in is also the return value.
        return serviceApiIF.queryUserInfo()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun tradePrepay(
        orderId: Int?,
        payType: Int,
        observer: DisposableObserver<Map<String, Any>>
    ): Disposable {
        // The third argument is always the fixed string "model". The reply reaches the observer as
        // an untyped map with no envelope unwrapping.
        return serviceApiIF.tradePrepay(orderId, payType, "model")
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun preparePay(
        queryMap: Map<String, Any>,
        observer: DisposableObserver<Map<String, Any>>
    ): Disposable {
        // queryMap is forwarded unchanged as the params argument.
        return serviceApiIF.preparePay(params = queryMap)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }


    fun queryBanner(
        bannerType: Int = 1,
        observer: DisposableObserver<BannerResponse>
    ): Disposable {
        // Because the defaulted bannerType comes before observer, a caller that wants the default
        // must name the observer; for example, queryBanner(observer = o) asks for column 1.
        return serviceApiIF.queryBanner(column = bannerType)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun queryYiGou(
        observer: DisposableObserver<YiGouResponse>
    ): Disposable {
        return serviceApiIF.queryYiGou()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }


    fun queryBox(observer: DisposableObserver<BoxResponse>): Disposable {
        // Delivered raw as a BoxResponse, unlike deleteBox, which goes through map.
        return serviceApiIF.queryBox()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }


    fun userLogout(observer: DisposableObserver<ResponseBody>): Disposable {
        // The token is read from UserInfoManager when this method is called, so clearing it
        // beforehand changes what is sent under service_token.
        val params =mapOf("service_token" to UserInfoManager.INSTANCE.accessToken)
        return serviceApiIF.userLogout(params = params)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun queryMessage(observer: DisposableObserver<MessageResponse>): Disposable {
        return serviceApiIF.queryMessage()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }


    fun updateMessageStatus(
        messageId: Int,
        observer: DisposableObserver<ResponseBody>
    ): Disposable {
        // The message id is sent under the key mid, and the reply arrives as a raw ResponseBody.
        return serviceApiIF.updateMessageStatus(params = mapOf("mid" to messageId))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }


    fun queryOrderInfo(
        orderId: String?,
        observer: DisposableObserver<OrderInfoBean>
    ): Disposable {
        return map(serviceApiIF.queryOrderInfo(orderId), observer)
    }


    fun submitCert(
        bodyMap: Map<String, Any?>,
        observer: DisposableObserver<ResponseBody>
    ): Disposable{
        // A new multipart form body is built on each call.
        val bodyBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        // Each entry becomes one part, in the map's iteration order. A File becomes a file part
        // with the fixed file name and the image/png type, a null value is dropped, and anything
        // else is sent as its toString. For example, mapOf("name" to "A", "img" to f, "note" to
        // null) yields two parts: name=A and the file under img.
        for (key in bodyMap.keys) {
            if (bodyMap[key] is File) {
                bodyBuilder.addFormDataPart(key, "certImage.jpg", RequestBody.create(MediaType.parse("image/png"), bodyMap[key] as File))
            } else if (bodyMap[key] != null) {
                bodyBuilder.addFormDataPart(key, bodyMap[key].toString())
            }
        }
        // The finished body is passed whole to submitCert; like the other direct calls, it skips
        // envelope handling and the 401 redirect.
        return serviceApiIF.submitCert(body = bodyBuilder.build())
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }


    fun queryCoupon(
        status: Int,
        observer: DisposableObserver<Map<String, Any>>
    ): Disposable {
        // The status argument is sent as the type parameter.
        return serviceApiIF.queryCoupon(type = status)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    fun queryCouponDetail(observer: DisposableObserver<CouponDetailBean>): Disposable {
        return map(serviceApiIF.queryCouponDetail(), observer)
    }



    /**
     * Nullable id and serviceCount are forwarded as they are, and the reply is unwrapped by map.
     */
    fun orderProduceV2(
        id: Int?,
        serviceCount: Int?,
        observer: DisposableObserver<OrderProduceDataBean>
    ): Disposable =map(serviceApiIF.orderProduceV2(id, serviceCount), observer)


    fun queryBuy(
        observer: DisposableObserver<BuyDataBean>
    ): Disposable = map(serviceApiIF.queryBuy(), observer)


    fun queryUnusedCoupon(observer: DisposableObserver<CouponUnusedDataBean>): Disposable  = map(serviceApiIF.queryUnusedCoupon(), observer)

    /**
     * page is sent as weekPage and size as dailyPage.
     */
    fun queryUsedCoupon(
        page: Int?, size: Int?, observer: DisposableObserver<CouponUsedDataBean>
    ): Disposable =map(serviceApiIF.queryUsedCoupon(weekPage = page, dailyPage = size),observer)

    /**
     * page and size are forwarded positionally, with nulls passed through unchanged.
     */
    fun queryOrder(
        page: Int?, size: Int?,observer: DisposableObserver<HistoryOrderDataBean>
    ): Disposable =map(serviceApiIF.queryOrder(page, size),observer)

    fun userStatus(
        phone: String?,
        observer: DisposableObserver<UserStatusBean>
    ) :Disposable=map(serviceApiIF.userStatus(phone),observer)

    fun userCodeLogin(
        params: Map<String, String>?,
        observer: DisposableObserver<UserDataBean>
    ): Disposable {
        return map(serviceApiIF.userCodeLogin(params), observer)
    }


    /**
     * retry(1) sits before map, so when the request itself errors it is resubscribed and sent at
     * most once more. If both attempts fail, the second error reaches the observer. A non-200
     * envelope becomes an error only later, inside map, so it is not retried.
     */
    fun insertAlias(
        alias: String?,
        observer: DisposableObserver<Any>
    ): Disposable = map(serviceApiIF.insertAlias(alias).retry(1), observer)


    fun deleteAlias(
        aliasIds: String?, observer: DisposableObserver<Int>
    ): Disposable =map(serviceApiIF.deleteAlias(aliasIds), observer)

    //查询推送设置
    fun queryPushSetting(
        observer: DisposableObserver<List<UserPushSetting>>
    ): Disposable = map(serviceApiIF.queryPushSetting(), observer)

    //更改推送设置

    fun updateSettingChange(
        string: String?, shipEnable: Int?, observer: DisposableObserver<Any>
    ):Disposable = map(serviceApiIF.updateSettingChange(string, shipEnable), observer)

    //查询物流
    fun queryLogistics(
        orderId: String?,
        observer: DisposableObserver<LogisticsDataBean>
    ): Disposable {
        return map(serviceApiIF.queryLogistics(orderId), observer)
    }

    //获取消息
    fun queryMessageByPushType(
        page: Int, size: Int, pushTypeId: IntArray, observer: DisposableObserver<MessageInfoDataBean>
    ): Disposable = map(serviceApiIF.queryMessageByPushType(page, size, pushTypeId), observer)

    //短信校验接口
    fun codeCheck(
        phone: String?, code: String?, type: String?, observer: DisposableObserver<Any>
    ): Disposable = map(serviceApiIF.codeCheck(phone, code, type), observer)


    /**
     * Shared path for calls that return a BaseResponse envelope. The envelope's own code decides
     * success: anything but 200 becomes an HttpException error, and only the data field of a 200 reply reaches
     * the observer. For example, code 500 with msg "busy" reaches the observer as an error
     * carrying 500 and "busy" as a plain-text body, not as a value.
     */
    private fun <T> map(
        observable: Observable<BaseResponse<T>>,
        observer: DisposableObserver<T>
    ): Disposable {
        return observable.map {
            val code = it.code
            if (code != 200) {
                // Wrapping the envelope code in Response and HttpException gives these failures the same error type
                // as a failed HTTP status, so the 401 check below catches both. Response.error refuses codes
                // below 400, so those (201 "already done") ride on a raw response of that code.
                val raw = okhttp3.Response.Builder().code(code).message("Response.error()").protocol(Protocol.HTTP_1_1)
                        .request(Request.Builder().url("http://localhost/").build()).build()
                val body = ResponseBody.create(MediaType.parse("text/plain"), it.msg)
                // raw.isSuccessful is true for 2xx codes. A code such as 201 therefore takes
                // Response.success with a null body, and its msg is not carried. Codes of 400 and
                // above take Response.error and carry msg. In both cases code() on the thrown
                // exception returns the envelope code.
                val error = HttpException(if (raw.isSuccessful) Response.success<Any>(null, raw) else Response.error<Any>(body, raw))
                throw error
            } else {
                it.data
            }
        }.doOnError(Consumer {
            // Every error is logged with its stack trace before the observer sees it, whether it
            // comes from the network, an HTTP status or the envelope.
            Logger.e(Log.getStackTraceString(it))
            // This runs upstream of observeOn, so startLogin is called off the main thread. The
            // error then still reaches the observer's onError.
            if (it is HttpException && it.code() == 401){
                startLogin()
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)
    }


    /**
     * Holds the single instance; Kotlin initializes the object the first time Singleton is
     * accessed.
     */
    private object Singleton {
        val INSTANCE = ServiceApi()
    }

    companion object {

        /**
         * by lazy defers touching Singleton until INSTANCE is first read. The default lazy mode is
         * synchronized, so concurrent first reads get the same object.
         */
        val INSTANCE: ServiceApi by lazy { Singleton.INSTANCE }
    }

}
