/*
 * Holds the app's shared constants: Bundle and Intent extra keys, request and result codes, page,
 * tab, order, coupon and notification type codes, and HTML tip text. It also defines two
 * input-filter helpers for text fields. Values within each group are compared by equality, so each
 * must stay unique within its group. Several groups reuse the same numbers, so a code is only
 * meaningful together with the group it was read as.
 */
package com.calrerio.app.application.util

import android.text.InputFilter

const val REQUEST_CODE_CHOOSE = 23

const val MSG_RECEIVE_CODE = 5001

/**
 * Password length bounds as a pair; whether callers treat 18 as inclusive is up to the code that
 * checks them.
 */
const val PWD_MIN_LENGTH = 6
const val PWD_MAX_LENGTH = 18

const val LENGTH_PWD = 6

/**
 * The plain digit count; the spaced form below is 11 digits plus 2 separating spaces, giving 13.
 */
const val MOBILE_LENGTH = 11

//带两个空格的手机号长度
const val MOBILE_SPACE_LENGTH = 13

/**
 * Bundle中传递过来的参数的名称
 */
//有效时间
const val BUNDLE_REMAINING_TIME = "BUNDLE_REMAINING_TIME"

//验证码/邀请码
const val BUNDLE_VERIFY_CODE = "BUNDLE_VERIFY_CODE"
//page number
const val BUNDLE_PAGE = "page_enum"
//电话号码
const val BUNDLE_MOBILE = "BUNDLE_MOBILE"
//定义登陆完成后跳转位置
const val BUNDLE_WITH_BACK = "BUNDLE_WITH_BACK"
//定义H5页面的标题
const val BUNDLE_WEB_VIEW_TITLE = "BUNDLE_WEB_VIEW_TITLE"
//定义H5页面的Url
const val BUNDLE_WEB_VIEW_URL = "BUNDLE_WEB_VIEW_URL"
//订单状态
const val BUNDLE_ORDER_STATUS = "BUNDLE_ORDER_STATUS"
//订单id
const val BUNDLE_ORDER_ID = "BUNDLE_ORDER_ID"
//分享信息
const val BUNDLE_SHARE_INFO = "BUNDLE_SHARE_INFO"
//物流信息
const val BUNDLE_LOGISTICS = "BUNDLE_LOGISTICS"
//商品id
const val BUNDLE_GOOD_ID = "BUNDLE_GOOD_ID"
//用户信息
const val BUNDLE_USER_INFO = "BUNDLE_USER_INFO"
//公司信息
const val BUNDLE_COMPANY_INFO = "BUNDLE_COMPANY_INFO"
//页面类型
const val BUNDLE_PAGE_TYPE = "BUNDLE_PAGE_TYPE"
//商品股票类型是显示倒计时还是已抢完
const val BUNDLE_TIME_STATUS = "BUNDLE_TIME_STATUS"
//定义支持倒数的结束时间
const val BUNDLE_CURRENT_TIME_STATUS = "BUNDLE_CURRENT_TIME_STATUS"
//用于请求企业认证状态
const val BUNDLE_AUTH_EDIT_STATUS = "BUNDLE_AUTH_EDIT_STATUS"
//用于用户获取商品详情并显示在商品详情界面
const val BUNDLE_GOOD_DETAIL = "BUNDLE_GOOD_DETAIL"
//用于存储未添加的评价消息总数
const val BUNDLE_COMMENT_MSG_NUMBER = "BUNDLE_COMMENT_MSG_NUMBER"
//针对web返回不同地址的js，进行不同的动作
const val BUNDLE_WEB_BEAN = "BUNDLE_WEB_BEAN"
//优惠券页面类型
const val BUNDLE_COUPON_PAGE_TYPE = "BUNDLE_COUPON_PAGE_TYPE"
//注册/登录页面返回上个页面时重新认证
const val BUNDLE_REAUTH = "BUNDLE_REAUTH"
//搜索页面返回添加企业信息的返回值
const val RESULT_ADD_COMPANY = 3001
//推送时传递的信息的type和id
const val BUNDLE_PUSH_TYPE_ID_ARRAY = "BUNDLE_PUSH_TYPE_ID_ARRAY"
//是否包含搜索
const val BUNDLE_INCLUDE_SEARCH = "BUNDLE_INCLUDE_SEARCH"
const val TYPE_BUY = 0
const val TYPE_COUPON = 1

const val NUMBER_PICKER_STYLE_CONFIRM = "NUMBER_PICKER_STYLE_CONFIRM"

const val NUMBER_PICKER_STYLE_AMOUNT = "NUMBER_PICKER_STYLE_AMOUNT"

const val PAGE_SIZE = 10

/**
 * Page identifiers are matched by equality only, so their numeric order (4007 before 4008, after
 * 4006) carries no meaning; a new value just has to avoid the existing ones.
 */
const val PAGE_LOGIN = 4001
const val PAGE_REGISTER = 4002
const val PAGE_FORGET = 4003
const val PAGE_BIND_MOBILE = 4007
const val PAGE_LOGISTICS = 4004
const val PAGE_PAYMENT = 4005
const val PAGE_ORDER_DETAILS = 4006
const val PAGE_UPDATE_PWD = 4008

/**
 * These are String codes, unlike the Int PAGE_* values above, so they cannot be passed where an
 * Int page code is expected.
 */
const val PAGE_BUY = "PAGE_BUY"
const val PAGE_GOOD = "PAGE_GOOD"

const val MODEL_SHARE = "share"
const val MODEL_INVITE = "invite"
const val MODEL_BUY = "buy"

//全部
const val STATUS_ALL = -1

//微信分享
const val SHARE_TYPE_WECHAT = "SHARE_TYPE_WECHAT"

//朋友圈分享
const val SHARE_TYPE_CIRCLE = "SHARE_TYPE_CIRCLE"

const val TAB_SHARE = 0
const val TAB_BUY = 1
const val TAB_BOX = 2
const val TAB_MINE = 3

val STR_USER_GUIDE = "http://v2.api-prod.service.example/api/v2/user/guide"
val STR_USER_AGREEMENT = "http://v2.api-prod.service.example/api/v2/user/getAgreement"

const val TAG_ADD_TO_BOX = "TAG_ADD_TO_BOX"
const val TAG_ADD_TO_SHOPPING_CART = "TAG_ADD_TO_SHOPPING_CART"
const val TAG_SHOPPING_CART = "TAG_SHOPPING_CART"
const val TAG_BOX = "TAG_BOX"
const val TAG_BUY_NOW = "TAG_BUY_NOW"
const val TAG_GET_NOW = "TAG_GET_NOW"

const val TAG_PAY_NOW = 8001
const val TAG_CANCEL_ORDER = 8002
const val TAG_VIEW_LOGISTICS = 8003

@JvmField
val HTML_WRONG_ADDRESS = "<div>此地址是由您的同事创建，若不是您单位的地址，请致电021-55550123。</div><div>“享什么”是以公司为单位的商品体验平台，体验包裹将以公司为单位统一派送。</div>"

@JvmField
val HTML_AUTH_TIPS = "1、我们的体验包裹都是按公司为单位统一派送<br>2、确保公司信息与证明资料一致"




@JvmField
val HTML_WHY_NEED_AUTH = "<div>1、\"享什么\"是以公司为单位的商品体验平台</div>" +
        "<div>2、我们平台仅针对CBD商务楼宇内的公司开放</div>" +
        "<div>3、确认您的身份后即可享受我们的优质服务</div>" +
        "<div>4、体验包裹将以公司为单位统一派送</div>"

@JvmField
val HTML_AUTH_NEED_KNOW = "<div>1、上传证明资料正面</div>" +
        "<div>2、确保公司全称、公司地址、姓名与手机号码信息齐全（在职证明需盖公章）</div>" +
        "<div>3、保证所有信息清晰可辨认</div>" +
        "<div>4、不可上传电子截屏</div>"

/**
 * A Double, so assigning it to a Float parameter needs an explicit conversion.
 */
const val VALUE_VELOCITY = 1.25

const val STATE_BUSINESS_CARD = 1001
const val STATE_WORK_CARD = 1002
const val STATE_WORK_PROVE = 1003
const val STATE_NOT_COLLECT = 0

const val LOGIN_TYPE_QQ = "qq"
const val LOGIN_TYPE_WECHAT = "weixin"
const val LOGIN_TYPE_ALIPAY = "alipay"

/**
 * 企业认证
 */
const val STATE_COMPANY_ADD = 6001
const val STATE_COMPANY_SEARCH = 6002

/**
 * Request codes are compared against the code returned with the activity result; keep them within
 * 16 bits, which androidx FragmentActivity requires.
 */
const val REQUEST_CODE_SEARCH_COMPANY = 2001
const val REQUEST_CODE_PUBLISH_COMMENT = 2002

@JvmField
val HTML_BUY_COUPON_TIPS = "1.白领券、日享券可用于领取白领商品<br>" +
        "2.日享券每日限用一张<br>" +
        "3.所有白领商品只可领取一次"

@JvmField
val HTML_EXCHANGE_RULES = "1.于2018年1月1日后新注册并认证成功用户可输入邀请码兑换好礼<br>" +
        "2.每个新用户仅可兑换一个邀请码好礼<br>" +
        "3.礼品由我方随机选取<br>" +
        "4.礼品将同白领及壹购商品一同免邮配送"

//未知
const val COUPON_TYPE_UNKNOWN = 0
//白领券, 月享卡
const val COUPON_TYPE_WEEK = 1
//日享券
const val COUPON_TYPE_DAILY = 2

@JvmField
val ICON_TYPE_HOME = "home"
@JvmField
val ICON_TYPE_MSG = "msg"

//订单状态 0：待付款，2：待发货，3：已发货，4：已评价，6：待评价，7：已取消
const val STATUS_WAIT_PAY = 0
/**
 * No constants exist here for status codes 1 and 5, so a server value of 1 or 5 matches none of
 * the STATUS_* values.
 */
const val STATUS_WAIT_SHIP = 2
const val STATUS_SHIPPED = 3
const val STATUS_COMMENTED = 4

const val STATUS_CANCEL = 7

const val STATUS_WAIT_COMMENT = 6

/**
 * The Int and String order types pair up in the same order: share_product is 1, product is 2,
 * daily_coupon is 3.
 */
const val ORDER_TYPE_SHARE_PRODUCT_INT = 1
const val ORDER_TYPE_PRODUCT_INT = 2
const val ORDER_TYPE_DAILY_COUPON_INT = 3

const val ORDER_TYPE_SHARE_PRODUCT = "share_product"
const val ORDER_TYPE_PRODUCT = "product"
const val ORDER_TYPE_DAILY_COUPON = "daily_coupon"

/**
 * Display labels for order states, kept separate from the numeric STATUS_* codes; nothing in this
 * file links a label to a code.
 */
const val ORDER_STATUS_WAIT_COMMENT = "待评价"
const val ORDER_STATUS_WAIT_PAY = "待付款"
const val ORDER_STATUS_WAIT_SHIP = "待发货"
const val ORDER_STATUS_SHIPPED = "待收货"
const val ORDER_STATUS_RECEIVED = "已收货"
const val ORDER_STATUS_COMMENTED = "已评价"
const val ORDER_STATUS_CANCEL = "已取消"
const val ORDER_STATUS_ALL = "全部"

@JvmField
val HTML_APPROVE_TIPS = "1.请上传名片、工牌或在职证明等认证材料<br><br>" +
        "2.请确保公司、姓名、手机等信息齐全，清晰可辩认<br><br>" +
        "3.在职证明需盖公章<br><br>" +
        "4.请上传证明资料原图正面，不可上传电子截屏"

//第三方支付：支付宝支付
const val PAY_TYPE_ALIPAY = 1
//微信支付
const val PAY_TYPE_WECHAT = 2

const val BUNDLE_START_MESSAGE_ACTIVITY = "BUNDLE_START_MESSAGE_ACTIVITY"
//跳转消息界面需要传递的参数
const val BUNDLE_MESSAGE = "BUNDLE_MESSAGE"
const val BUNDLE_ORDER_DETAIL = "BUNDLE_ORDER_DETAIL"
const val BUNDLE_HISTORY_ORDER = "BUNDLE_HISTORY_ORDER"
const val BUNDLE_NOTIFY_TYPE = "BUNDLE_NOTIFY_TYPE"
//底部导航当前位置
const val BOTTOM_NAVIGATION_CURRENT_POSITION = "BOTTOM_NAVIGATION_CURRENT_POSITION"

/**
 * These values coincide with ITEM_TYPE_WHITE_COLLAR and ITEM_TYPE_ONE_BUY, so a raw 7001 or 7002
 * cannot tell the two groups apart.
 */
const val NOTIFY_TYPE_LOGISTICS = 7001
const val NOTIFY_TYPE_SYSTEM = 7002
const val NOTIFY_TYPE_GOOD = 7003
const val NOTIFY_TYPE_COUPON = 7004

/**
 * Groups push page types by literal number rather than by the NOTIFICATION_PAGE_TYPE_* constants,
 * so renumbering a constant also means editing these arrays. Together the four arrays cover 0
 * through 12 exactly once; for example type 9 falls only in this system array.
 */
val NOTIFICATION_ARRAY_SYSTEM = intArrayOf(0, 8, 9, 10, 11, 12)

/**
 * 后台推送过来的消息类型
 */
//初始化数据，不需要处理
const val NOTIFICATION_PAGE_TYPE_OLD_DATA = 0
//新优惠券通知
const val NOTIFICATION_PAGE_TYPE_NEW_COUPON = 1
//优惠券到期通知
const val NOTIFICATION_PAGE_TYPE_COUPON_WILL_EXPIRED = 2
//商品即将售罄通知
const val NOTIFICATION_PAGE_TYPE_GOOD_WILL_SOLD_OUT = 3
//商品还标提醒
const val NOTIFICATION_PAGE_TYPE_GOOD_RETURN = 4
//新商品上线提醒
const val NOTIFICATION_PAGE_TYPE_NEW_GOOD = 5
//物流运输中
const val NOTIFICATION_PAGE_TYPE_LOGISTICS_ON_THE_WAY = 6
//物流到达
const val NOTIFICATION_PAGE_TYPE_LOGISTICS_ARRIVED = 7
//企业认证审核通过
const val NOTIFICATION_PAGE_TYPE_APPROVED = 8
//企业认证审核不通过：名称错误
const val NOTIFICATION_PAGE_TYPE_APPROVE_REASON_ONE = 9
//企业认证审核不通过：认证不符
const val NOTIFICATION_PAGE_TYPE_APPROVE_REASON_TWO = 10
//企业认证审核不通过：认证资料不清
const val NOTIFICATION_PAGE_TYPE_APPROVE_REASON_THREE = 11
//评价提示
const val NOTIFICATION_PAGE_TYPE_COMMENT = 12

val NOTIFICATION_ARRAY_LOGISTIC = intArrayOf(6, 7)

val NOTIFICATION_ARRAY_GOOD = intArrayOf(3, 4, 5)

val NOTIFICATION_ARRAY_COUPON = intArrayOf(1, 2)

//过滤单独输入的空格和换行
val spaceInputFilter = InputFilter { source, _, _, _, _, _ ->
    if (source == " " || source.toString().contentEquals("\n")) {
        ""
    } else {
        // Returning null keeps the input unchanged. Only a source that is exactly one space or one
        // newline is replaced by an empty string, so pasted text such as "a b" passes through
        // whole.
        null
    }
}

/**
 * Wraps the platform LengthFilter, which caps total field length;
 * lengthInputFilter(MOBILE_SPACE_LENGTH) stops input at 13 characters.
 */
fun lengthInputFilter(length: Int): InputFilter.LengthFilter {
    return InputFilter.LengthFilter(length)
}

@JvmField
val BANNER_PREFIX_JUNA = "juna"

@JvmField
val QUERY_PARAMETER_NID = "nid"
@JvmField
val QUERY_PARAMETER_HOUR = "hour"
@JvmField
val KEY_OPEN_ID = "openid"
@JvmField
val KEY_PARAMETER = "parameter"

@JvmField
val BANNER_PREFIX_HTTP = "http"

/**
 * 商品列表的tab分类
 */
@JvmField
val TITLE_OFFICIAL = "official"//官方直供分类商品
@JvmField
val TITLE_WEIXIN = "weixin"//微信分类商品
@JvmField
val TITLE_WEIBO = "weibo"//微博分类商品
@JvmField
val TITLE_TMALL = "tmall"//天猫分类商品
@JvmField
val TITLE_TAOBAO = "taobao"//淘宝分类商品
@JvmField
val TITLE_DIANPING = "dianping"//大众点评分类商品

/**
 * Holds the same package string as MARKET_PACKAGE_QQ_DOWNLOADER below, so changing one does not
 * change the other.
 */
@JvmField
val MARKER_PACKAGE_QQDOWNLOADER = "com.tencent.android.qqdownloader"

const val WECHAT_APPID = "YOUR_WECHAT_APP_ID"

@JvmField
val MARKET_PACKAGE_QQ_DOWNLOADER = "com.tencent.android.qqdownloader"

const val ITEM_TYPE_WHITE_COLLAR = 7001
const val ITEM_TYPE_ONE_BUY = 7002

const val PRODUCT_TYPE_WHITE_COLLAR = "白领商品"
const val PRODUCT_TYPE_BUY = "壹购商品"

/**
 * The payment SDK status values are kept as Strings, so they must be compared with string equality
 * against the returned status, not parsed to numbers.
 */
@JvmField
val ALIPAY_AUTH_STATUS_6002 = "6002"

@JvmField
val ALIPAY_AUTH_STATUS_9000 = "9000"

@JvmField
val ALIPAY_AUTH_STATUS_6001 = "6001"

@JvmField
val ALIPAY_AUTH_CODE_200 = "200"

@JvmField
val ALIPAY_AUTH_STATUS_4000 = "4000"

/**
 * 未认证
 */
const val AUTH_TYPE_NOT_AUTH = 0
/**
 * 认证完毕
 */
const val AUTH_TYPE_AUTHED = 1
/**
 * 认证中
 */
const val AUTH_TYPE_AUTHING = 2

/**
 * A Long literal, so it fits Long parameters without conversion; the unit is whatever the
 * receiving API expects.
 */
const val BANNER_DURATION = 4000L

/**
 * These are Strings while AUTH_TYPE_* are Ints with a different ordering of 1 and 2. In Kotlin,
 * comparing a String to an Int with == does not compile, so the two families cannot be mixed.
 */
const val CERT_TYPE_CERTED = "1"

const val CERT_TYPE_CERT = "2"

const val CERT_TYPE_NOT_CERT = "0"

/**
 * Time status codes start at 1, so a default Int of 0 matches none of them.
 */
const val TIME_STATUS_PROCESSING = 1
const val TIME_STATUS_NOT_STARTED = 2
const val TIME_STATUS_OVER = 3

/**
 * 网络请求header
 */
@JvmField
val HEADER_AUTHORATION = "X-CSRF-Token"
