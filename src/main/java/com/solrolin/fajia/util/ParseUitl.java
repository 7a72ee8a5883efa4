/*
 * Maps each numeric request flag to the three things a request needs: form parameters built from a
 * positional argument list, the endpoint URL, and the typed model the JSON reply is decoded into.
 * InitObject, getHttpUrl and ParseObject each switch on the same flag. Adding a request therefore
 * means adding a matching case to all three, and those cases must agree on argument order and
 * reply shape. Most replies are decoded through Gson type tokens that wrap the app's own Result
 * model, but a few are sliced out of the raw text by character position. The class adds no mutable
 * state of its own.
 */
package com.solrolin.fajia.util;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.AboutApp;
import com.solrolin.fajia.model.Account;
import com.solrolin.fajia.model.Advertisement;
import com.solrolin.fajia.model.Agreement;
import com.solrolin.fajia.model.AllClass;
import com.solrolin.fajia.model.Code;
import com.solrolin.fajia.model.Comment;
import com.solrolin.fajia.model.FajiaVersion;
import com.solrolin.fajia.model.Item;
import com.solrolin.fajia.model.Key;
import com.solrolin.fajia.model.Money;
import com.solrolin.fajia.model.MyVideo;
import com.solrolin.fajia.model.News;
import com.solrolin.fajia.model.UserLimit;
import com.solrolin.fajia.model.Vip;
import com.solrolin.framework.ParseImpl;
import com.solrolin.framework.Result;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Supplies the request hooks that override ParseImpl. The named flags in the switch cases are
 * reached unqualified through the inherited types, alongside bare numeric flags such as 17, 18,
 * 22, 23, 27, 30, 35 and 36.
 */
public class ParseUitl extends ParseImpl implements HttpUrl {
	/**
	 * Path segment placed between the host prefix in Constants.path and each endpoint name.
	 */
	private static final String BASE_URL = "/Admin/index.php/API";

	/**
	 * Builds the form parameters for one request, reading objList by fixed position for each flag.
	 * Callers must pass values in the exact order each case reads them, and at least as many as it
	 * indexes, or get() throws. Flags without a case, such as allVideoClass, memberPackage,
	 * aboutApp and userAgreement, yield an empty list. Pairs appear in the order CreateValue is
	 * called.
	 */
	@Override
	public List<NameValuePair> InitObject(int urlFlag, List<Object> objList) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		switch (urlFlag) {
		case login:// 登录
			CreateValue(list, "phone", getString(objList.get(0)));
			CreateValue(list, "password", getString(objList.get(1)));
			break;
		case register:// 注册
			CreateValue(list, "phone", getString(objList.get(0)));
			CreateValue(list, "password", getString(objList.get(1)));
			// Any list longer than two is treated as a four-item third-party registration. Index 3
			// supplies type and index 2 supplies open_id, so type comes out before open_id.
			if (objList.size() > 2) {
				CreateValue(list, "type", getString(objList.get(3)));
				CreateValue(list, "open_id", getString(objList.get(2)));

			}
			break;
		case validate_code:// 验证码
			CreateValue(list, "phone", getString(objList.get(0)));
			CreateValue(list, "type", getString(objList.get(1)));
			break;
		case update_password:// 修改密码
			CreateValue(list, "uid", getString(objList.get(0)));
			CreateValue(list, "new_password", getString(objList.get(1)));
			break;
		case updateUserInfo:// 修改用户信息
			CreateValue(list, "uid", getString(objList.get(0)));
			CreateValue(list, "nickname", getString(objList.get(1)));
			// money is optional, so a two-item list updates only the nickname.
			if (objList.size() > 2) {
				CreateValue(list, "money", getString(objList.get(2)));
			}
			break;
		case feedback:// 反馈
			CreateValue(list, "content", getString(objList.get(0)));
			CreateValue(list, "uid", getString(objList.get(1)));
			// phone is optional, and content comes before uid in this argument order, unlike most
			// other cases.
			if (objList.size() > 2) {
				CreateValue(list, "phone", getString(objList.get(2)));
			}
			break;
		case updateAvatar:// 修改头像
			CreateValue(list, "uid", getString(objList.get(0)));
			CreateValue(list, "avatar", getString(objList.get(1)));
			break;
		case appVersion:// 版本更新
			CreateValue(list, "platform", getString(objList.get(0)));
			break;
		case videoClassByFid:// 根据父类id所有子类
			CreateValue(list, "fid", getString(objList.get(0)));

			break;
		case videoList:// 视频列表
			CreateValue(list, "offset", getString(objList.get(0)));
			CreateValue(list, "pagesize", getString(objList.get(1)));
			// classid is sent only when exactly three values are given; with four or more it is
			// left out.
			if (objList.size() == 3) {
				CreateValue(list, "classid", getString(objList.get(2)));
			}
			break;

		// Flag 17 falls through to userUnbind, so both send only uid from index 0.
		case 17:// 封装用户限制
		case userUnbind:// 第三方登录信息解绑
			CreateValue(list, "uid", getString(objList.get(0)));
			break;

		// Flag 18 takes uid then mp_id, and ParseObject decodes its reply as UserLimit, the same
		// as flag 17.
		case 18:// 购买当前会员
			CreateValue(list, "uid", getString(objList.get(0)));
			CreateValue(list, "mp_id", getString(objList.get(1)));
			break;

		case commentByVideoId:// 评论列表
			CreateValue(list, "videoid", getString(objList.get(0)));
			CreateValue(list, "offset", getString(objList.get(1)));
			CreateValue(list, "pagesize", getString(objList.get(2)));

			break;
		case addVideoComment:// 添加评论
			CreateValue(list, "videoid", getString(objList.get(0)));
			CreateValue(list, "uid", getString(objList.get(1)));
			CreateValue(list, "comment", getString(objList.get(2)));
			break;

		case 22:// 充值
			CreateValue(list, "uid", getString(objList.get(0)));
			CreateValue(list, "money", getString(objList.get(1)));
			CreateValue(list, "pay_platform", getString(objList.get(2)));
			// pay_account is added only when a fourth value is present.
			if (objList.size() > 3) {
				CreateValue(list, "pay_account", getString(objList.get(3)));
			}
			break;
		case 23:// 购买广告
			CreateValue(list, "adid", getString(objList.get(0)));
			CreateValue(list, "uid", getString(objList.get(1)));
			break;
		case tp_login:// 第三方登录，"1" 为 QQ，其余为微信
			// Compares the raw object, so only a String "1" picks the qq_open_id key; an Integer 1
			// or any other value sends wc_open_id. Index 2 is not read in this case.
			if ("1".equals(objList.get(1))) {
				CreateValue(list, "qq_open_id", getString(objList.get(0)));

			} else {
				CreateValue(list, "wc_open_id", getString(objList.get(0)));
			}
			// nickname comes from index 3 and is sent only when there are exactly four values.
			if (objList.size() == 4) {
				CreateValue(list, "nickname", getString(objList.get(3)));
			}

			break;
		case videosByClassId:// 根据类别id获得视频列表
			CreateValue(list, "offset", getString(objList.get(0)));
			CreateValue(list, "pagesize", getString(objList.get(1)));
			CreateValue(list, "classid", getString(objList.get(2)));

			break;
		case videoOrder:// 我的视频列表
			Log.i("info", "id=" + getString(objList.get(0)));
			CreateValue(list, "uid", getString(objList.get(0)));
			CreateValue(list, "offset", getString(objList.get(1)));
			CreateValue(list, "pagesize", getString(objList.get(2)));

			break;
		case 27:// 视频是否已购买
			CreateValue(list, "uid", getString(objList.get(0)));
			Log.i("info", getString(objList.get(0) + "id"));
			CreateValue(list, "adid", getString(objList.get(1)));

			break;
		case newsList:// 本地文章列表
			// city is read from the last index, after offset and pagesize, not next to province.
			CreateValue(list, "uid", getString(objList.get(0)));
			CreateValue(list, "province", getString(objList.get(1)));
			CreateValue(list, "offset", getString(objList.get(2)));
			CreateValue(list, "pagesize", getString(objList.get(3)));
			CreateValue(list, "city", getString(objList.get(4)));

			break;
		case 30:// 使用充值卡充值

			CreateValue(list, "uid", getString(objList.get(0)));
			CreateValue(list, "cardkeyt", getString(objList.get(1)));

			break;
		case commentByNewsId:// 根据文章id得到文章所有评论
			CreateValue(list, "newsid", getString(objList.get(0)));
			CreateValue(list, "offset", getString(objList.get(1)));
			CreateValue(list, "pagesize", getString(objList.get(2)));

			break;
		case addNewsComment:// 添加文章评论
			CreateValue(list, "newsid", getString(objList.get(0)));
			CreateValue(list, "uid", getString(objList.get(1)));
			CreateValue(list, "comment", getString(objList.get(2)));
			break;
		case sendValidCode:// 获取验证码
			CreateValue(list, "phone", getString(objList.get(0)));
			CreateValue(list, "type", getString(objList.get(1)));
			Log.i("info", getString(objList.get(1)) + "");
			break;
		case adlist:// 广告列表
			CreateValue(list, "offset", getString(objList.get(0)));
			CreateValue(list, "pagesize", getString(objList.get(1)));
			break;

		case commentByAdId:// 根据广告ID得到所有评论
			CreateValue(list, "adid", getString(objList.get(0)));
			CreateValue(list, "offset", getString(objList.get(1)));
			CreateValue(list, "pagesize", getString(objList.get(2)));
			break;
		case addAdComment:// 添加广告评论
			CreateValue(list, "adid", getString(objList.get(0)));
			CreateValue(list, "uid", getString(objList.get(1)));
			CreateValue(list, "comment", getString(objList.get(2)));
			break;
			
		case addPlayTimes:// 增加播放次数
			CreateValue(list, "vid", getString(objList.get(0)));
			CreateValue(list, "uid", getString(objList.get(1)));
			CreateValue(list, "type", getString(objList.get(2)));
			break;
			
		// Both flags send the same vid, uid and type triple, and getHttpUrl routes them to one
		// endpoint. On the request side, the only difference between them is the type value the
		// caller passes.
		case getVideoInfoById:
		case getAdInfoById:
			CreateValue(list, "vid", getString(objList.get(0)));
			CreateValue(list, "uid", getString(objList.get(1)));
			CreateValue(list, "type", getString(objList.get(2)));
			Log.i("fajia", list.toString()) ;
			break;
		// The access token is the only parameter; getHttpUrl sends this flag to an external
		// endpoint rather than the API base.
		case getopenId:// 获取 QQ openid
			CreateValue(list, "access_token", getString(objList.get(0)));
			break;
		}
		return list;

	}

	/**
	 * Turns the raw reply text into a typed model Result chosen by flag, and never returns null.
	 * Any flag without a case, or any path that leaves result unset, ends in the code-0 fallback
	 * below. The leading-character check runs before the try, so a null or empty reply throws out
	 * of this method.
	 */
	@Override
	public Result<?> ParseObject(int urlFlag, String responseInfo) {
		com.solrolin.fajia.model.Result<?> result = null;
		// Drops exactly one leading character when the text does not start with "{", so "x{...}"
		// becomes "{...}". A second stray character would remain.
		if (!responseInfo.substring(0, 1).equals("{")) {
			responseInfo = responseInfo.substring(1, responseInfo.length());
		}
		Log.i("info", responseInfo);
		try {
			Type type;
			switch (urlFlag) {
			case register:// 注册
			case login:// 登陆
			case update_password:// 修改密码
			case updateUserInfo:// 获取修改信息
			case tp_login:// 第三方登录
				// Registration, both logins, password change and profile update all share the
				// Account payload shape.
				type = new TypeToken<com.solrolin.fajia.model.Result<Account>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) JsonUtil.getResult(responseInfo, type);
				break;
			case 17:
			case 18:// 购买当前会员
				type = new TypeToken<com.solrolin.fajia.model.Result<UserLimit>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;

			case feedback:// 反馈
			case updateAvatar:// 修改头像
			case addVideoComment:// 添加评论
				type = new TypeToken<com.solrolin.fajia.model.Result<String>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			case appVersion:// 版本更新
				type = new TypeToken<com.solrolin.fajia.model.Result<FajiaVersion>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			case allVideoClass:
				type = new TypeToken<com.solrolin.fajia.model.Result<List<AllClass>>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;

			case allBigVideoClass:// 父类视频类别
			case videoClassByFid:
			case videoList:
			case videosByClassId:

				type = new TypeToken<com.solrolin.fajia.model.Result<List<Item>>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;

			case memberPackage:
				type = new TypeToken<com.solrolin.fajia.model.Result<List<Vip>>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			case aboutApp:
				type = new TypeToken<com.solrolin.fajia.model.Result<AboutApp>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;

			case commentByVideoId:// 评论列表
			case commentByAdId:
				type = new TypeToken<com.solrolin.fajia.model.Result<List<Comment>>>() {
				}.getType();

				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			case userAgreement:
				type = new TypeToken<com.solrolin.fajia.model.Result<Agreement>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;

			// Flags 22 and 30 both decode to Money.
			case 22:
			case 30:
				type = new TypeToken<com.solrolin.fajia.model.Result<Money>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			case 23:
				// 响应中固定位置的返回码
				int money = Integer.parseInt(responseInfo.substring(14, 19));
				// The parse above reads the five characters at indices 14 to 18 as a number. Only
				// 10000 builds a success Result; any other number leaves result null, so the
				// caller gets the code-0 fallback. A non-numeric slice throws into the catch.
				if (money == 10000) {
					result = new com.solrolin.fajia.model.Result<String>();
					com.solrolin.fajia.model.Result<String> temp = new com.solrolin.fajia.model.Result<String>();
					temp.setCode(money);
					temp.setResult("购买成功");
					result = temp;

				}

				break;
			case videoOrder:
				type = new TypeToken<com.solrolin.fajia.model.Result<List<MyVideo>>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;

			case 27:
				// Takes everything after the last colon up to, but not including, the final
				// character, and always reports code 10000. For {"a":5,"b":true} the slice is
				// true. A reply with no colon makes lastIndexOf return -1, so the slice starts at
				// index 0.
				String isBuy = responseInfo
						.substring(responseInfo.lastIndexOf(":") + 1,
								responseInfo.length() - 1);
				result = new com.solrolin.fajia.model.Result<String>();

				com.solrolin.fajia.model.Result<String> isBuytemp = new com.solrolin.fajia.model.Result<String>();
				isBuytemp.setCode(10000);
				isBuytemp.setResult(isBuy);
				result = isBuytemp;
				break;

			case newsList:// 本地文章列表
				type = new TypeToken<com.solrolin.fajia.model.Result<List<News>>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;

			case commentByNewsId:// 得到根据文章id所有评论
				type = new TypeToken<com.solrolin.fajia.model.Result<List<Comment>>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			case addNewsComment:
			case addAdComment:
				type = new TypeToken<com.solrolin.fajia.model.Result<String>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			case sendValidCode:
				type = new TypeToken<com.solrolin.fajia.model.Result<Code>>() {
				}.getType();

				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			case adlist:
				type = new TypeToken<com.solrolin.fajia.model.Result<List<Advertisement>>>() {
				}.getType();

				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			case 35:
				type = new TypeToken<com.solrolin.fajia.model.Result<String>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			// Flag 36 sends no parameters from InitObject, and its reply decodes to a list of Key.
			case 36:
				type = new TypeToken<com.solrolin.fajia.model.Result<List<Key>>>() {
				}.getType();

				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			case userUnbind:
				type = new TypeToken<com.solrolin.fajia.model.Result<String>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			case addPlayTimes:
				type = new TypeToken<com.solrolin.fajia.model.Result<Boolean>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			case getVideoInfoById:
				type = new TypeToken<com.solrolin.fajia.model.Result<Item>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;
			case getAdInfoById:
				Log.i("fajia", responseInfo);
				type = new TypeToken<com.solrolin.fajia.model.Result<Advertisement>>() {
				}.getType();
				result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);
				break;

			case getopenId:// 从 QQ 返回中截取 openid
				// Slices from nine characters past the start of the word openid up to five
				// characters before the end, and reports code 10000. If openid begins at index 40,
				// the value starts at 49. If the word is absent, indexOf gives -1 and the slice
				// starts at index 8. A start past the end throws StringIndexOutOfBoundsException,
				// which the catch handles.
				String QQLogin = responseInfo.substring(
						responseInfo.indexOf("openid") + 9,
						responseInfo.length() - 5);
				result = new com.solrolin.fajia.model.Result<String>();

				com.solrolin.fajia.model.Result<String> temp = new com.solrolin.fajia.model.Result<String>();

				temp.setCode(10000);
				temp.setResult(QQLogin);
				result = temp;
				break;
			}
		} catch (Exception e) {
			// On any parse or slicing failure, the same text is decoded again as a plain String
			// Result. This lets a reply whose payload does not fit the expected model still
			// surface its code and result.
			e.printStackTrace();
			Type type = new TypeToken<com.solrolin.fajia.model.Result<String>>() {
			}.getType();
			result = (com.solrolin.fajia.model.Result<?>) getResult(responseInfo, type);

		}
		// This fallback, with code 0 and a network-failure message, covers unhandled flags and
		// every path that left result unset. Callers can therefore check the code instead of
		// testing for null.
		if (result == null) {
			result = new com.solrolin.fajia.model.Result<String>();
			com.solrolin.fajia.model.Result<String> temp = new com.solrolin.fajia.model.Result<String>();
			temp.setCode(0);
			temp.setResult("网络不给力");
			result = temp;
		}
		return result;
	}

	/**
	 * Appends one endpoint name to Constants.path plus BASE_URL; a flag without a case returns
	 * just that base. Several flags share an endpoint: login and tp_login both use /userLogin,
	 * validate_code and sendValidCode both use /sendValidCode, and getVideoInfoById and
	 * getAdInfoById both use /getVideoInfoById. These differ only in their parameters and in how
	 * ParseObject reads the reply.
	 */
	@Override
	public String getHttpUrl(int urlFlag) {
		String url = Constants.path + BASE_URL;
		switch (urlFlag) {
		case login:// 登录

			url += "/userLogin";
			break;
		case register: // 注册
			url += "/userRegister";
			break;
		case validate_code: // 验证码
			url += "/sendValidCode";
			break;
		case update_password: // 修改密码
			url += "/updatePassword";
			break;
		case updateUserInfo:// 修改个人信息
			url += "/updateUserInfo";
			break;
		case feedback: // 反馈
			url += "/feedback";
			break;
		case updateAvatar: // 修改头像
			url += "/updateAvatar";
			break;

		case appVersion:
			url += "/appVersion";// 版本更新
			break;
		case allVideoClass: // 获得所有视频类别
			url += "/allVideoClass";
			break;
		case allBigVideoClass: // 获得父类视频
			url += "/allBigVideoClass";
			break;
		case videoClassByFid: // 根据父类id所有子类
			url += "/videoClassByFid";
			break;
		case videoList:// 视频列表
			url += "/videoList";
			break;
		case memberPackage: // 会员包列表
			url += "/memberPackage";
			break;

		case aboutApp:
			url += "/aboutApp";
			break;

		case 17: // 封装用户限制
			url += "/userLimit";
			break;
		case 18: // 购买当前会员
			url += "/buyMemberPackage";
			break;
		case commentByVideoId: // 评论列表

			url += "/commentByVideoId";
			break;
		case addVideoComment: // 添加评论
			url += "/addVideoComment";
			break;

		case userAgreement: // 用户使用协议
			url += "/userAgreement";

			break;
		case 22: // 充值
			url += "/recharge";

			break;
		case 23:
			url += "/buyAd";// 购买广告
			break;
		case tp_login:
			url += "/userLogin";// 第三方登录

			break;
		case newsList:// 本地文章列表
			url += "/newsList";

			break;
		case videosByClassId:
			url += "/videosByClassId";// 根据类别id获得视频列表

			break;
		case videoOrder:
			url += "/videoOrder";// 我的视频列表
			Log.i("info", url);
			break;
		case 27:
			url += "/videoIsBuy";// 视频是否已购买

			break;
		case 30:
			url += "/useMoneycard";// 使用充值卡充值

			break;
		case commentByNewsId:
			url += "/commentByNewsId";// 根据文章id得到所有评论

			break;
		case addNewsComment:
			url += "/addNewsComment";// 添加文章评论

			break;
		case sendValidCode:
			url += "/sendValidCode";// 获取验证码
			break;
		case userUnbind:
			url += "/userUnbind";// 第三方登录信息解绑
			break;
		case adlist:
			url += "/adlist";// 广告列表
			break;
		case commentByAdId:
			url += "/commentByAdId";// 根据广告ID得到所有评论
			break;
		case addAdComment:
			url += "/addAdComment";// 添加广告评论
			break;
		case 36:
			url += "/getPayInfo";// 获取支付信息
			break;
		case addPlayTimes:
			url += "/addPlayTimes";// 增加播放次数

			break;
		case getVideoInfoById:
		case getAdInfoById:
			url += "/getVideoInfoById";// 根据ID获得视频信息

			break;
		case getopenId:// 返回openid
			// Replaces the whole URL instead of appending to it, so this one request skips
			// Constants.path and BASE_URL.
			url = "https://graph.qq.com/oauth2.0/me";

		}
		Log.i("info", url);
		return url;
	}

	/**
	 * Appends one key/value pair. Nothing here checks for repeats, so calling twice with the same
	 * key sends both pairs.
	 */
	public void CreateValue(List<NameValuePair> list, String key, String value) {

		list.add(new BasicNameValuePair(key, value));
	}
}
