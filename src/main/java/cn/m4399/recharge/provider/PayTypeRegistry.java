/*
 * Keeps a static registry of payment channels keyed by numeric id, filled from the server's JSON
 * and then completed from a raw XML resource. load parses each non-null JSON entry into a
 * ChannelInfo, skipping filtered ids, then walks the local XML to fill display fields such as
 * short name, unit and telephone from string resources. findPayType, getPayType and
 * updateSupportState all read that same static map, so an instance must be constructed or load run
 * before they are used. updateSupportState marks a channel supported when the IMSI matches its
 * providers, or when excess billing is allowed and the IMSI falls within their numeric limit.
 */
package cn.m4399.recharge.provider;

import android.util.SparseArray;
import android.util.Xml;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.ChannelInfo;
import cn.m4399.recharge.model.PayTypeInfo;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.recharge.utils.common.StringUtils;
import cn.m4399.recharge.utils.common.SystemUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 作用:解析服务器返回的JSON及本地配置,将结果包装到ChannelInfo的实体对象集合里
 */
public class PayTypeRegistry {

  /**
   * Shared by all instances and keyed by the int form of each channel id; the constructor replaces
   * it with an empty array, which drops any earlier entries.
   */
  private static SparseArray<ChannelInfo> payTypes;

  public PayTypeRegistry() {
    payTypes = new SparseArray<>();
  }

  /**
   * 根据传入的值检测各种充值方式是否支持
   */
  public static void updateSupportState(String imsi) {
    // 检测是否支持过度计费
    boolean excessSupported = RechargeSettings.getSettings().isSupportExcess();

    // Null entries are skipped. supported starts as the plain provider match and is widened by
    // isWithinLimit only when excess billing is on.
    for (int i = 0; i < payTypes.size(); i++) {
      ChannelInfo payType = payTypes.valueAt(i);
      if (null == payType) continue;

      boolean supported = StringUtils.match(imsi, payType.info.providers);

      supported = supported
          || (excessSupported && isWithinLimit(imsi, payType.info.providers));

      payType.setSupported(supported);
    }

    logPayTypes();
  }

  public static ChannelInfo findPayType(String id) {
    // An id that does not parse becomes -1 and is looked up under that key.
    int key = StringUtils.str2Int(id, -1);

    // 根据支付类型id,得到一条信息
    return payTypes.get(key, null);
  }

  private static void logPayTypes() {
    for (int i = 0; i < payTypes.size(); i++) {
      Logger.debug(payTypes.valueAt(i));
    }
  }

  // 读取本地配置
  private boolean loadLocalConfig() {

    // 得到InputStream对象，准备去读取资源文件里面的配置
    InputStream inStream = DeviceManager.getAppContext().getResources().openRawResource(
        getLocalConfigResId());
    // 实例化XmlPullParser，用于去解析资源文件
    XmlPullParser parser = Xml.newPullParser();
    try {
      parser.setInput(inStream, "UTF-8");
    } catch (XmlPullParserException e1) {
      Logger.error("Create Xml pull paser error: " + e1.getMessage());
      return false;
    }

    int eventType;
    ChannelInfo payType = null;

    try {
      eventType = parser.getEventType();

      // Only START_TAG events do anything. Each paytype tag selects the current entry, and the
      // child tags after it write into that entry's info, so tag order in the file matters.
      while (eventType != XmlPullParser.END_DOCUMENT) {
        String tag = parser.getName();

        switch (eventType) {
          case XmlPullParser.START_TAG:
            if (tag.equalsIgnoreCase("paytype")) {
              String id = parser.getAttributeValue("", "id");
              // The "-1" id in the local file stands for the SMS extension id when one is set.
              if ("-1".equals(id) && PayCONST.SMS_EXTENTION != -1) {
                int temId = PayCONST.SMS_EXTENTION;
                payType = getPayType(temId);
              } else {
                payType = findPayType(id);
              }

              // A paytype with no entry from the online load gets a fresh ChannelInfo, which the
              // following tags fill in.
              if (null == payType) {
                payType = new ChannelInfo(id, new PayTypeInfo());
              }
            } else if (tag.equalsIgnoreCase("shortname")) {
              // Tag text and attributes hold string resource names; the displayed values are
              // looked up through ResourceUtils.
              payType.info.shortName = ResourceUtils
                  .getString(parser.nextText());
            } else if (tag.equalsIgnoreCase("unit")) {
              payType.info.unit = ResourceUtils
                  .getString(parser.nextText());
            } else if (tag.equalsIgnoreCase("page")) {
              String name = parser.getAttributeValue("", "title");
              payType.info.pageTitle = ResourceUtils
                  .getString(name);
            } else if (tag.equalsIgnoreCase("instructiron")) {
              String link = parser.getAttributeValue("", "insLink");
              String title = parser.getAttributeValue("", "insTitle");
              payType.info.insLink = ResourceUtils
                  .getString(link);
              payType.info.insTitle = ResourceUtils
                  .getString(title);
            } else if (tag.equalsIgnoreCase("telephone")) {
              payType.info.telephone = ResourceUtils
                  .getString(parser.nextText());
            }

            break;
        }

        eventType = parser.next();
      }
    } catch (Exception e) {
      // A child tag placed before any paytype leaves payType null. The resulting exception ends up
      // here, as a parse error does, and the load reports false.
      Logger.error("Load recharging local config error: " + e.getMessage());
      return false;
    } finally {
      // Runs after a full parse and after a caught error alike; a failed close is only logged.
      try {
        inStream.close();
      } catch (IOException e) {
        Logger.error("Close recharging local config error: " + e.getMessage());
      }
    }

    return true;
  }

  private int getLocalConfigResId() {
    return ResourceUtils.getIdentifier("m4399_rec_paytype", "raw");
  }

  // >>> 内部操作

  /**
   * 判断数值是否在1到列表中最大值的范围内
   *
   * @param imsi value to check
   * @param provider list of values separated by ',' or '-'
   * @return Is Support
   */
  private static boolean isWithinLimit(final String imsi, String provider) {
    // The IMSI and each fragment are parsed with 1 as the fallback, and limit starts at 1.
    // Example: imsi "3" with provider "1,2-5" splits into 1, 2 and 5, giving limit 5, so 3 is
    // within range.
    int _imsi = StringUtils.str2Int(imsi, 1);
    String frags[] = provider.split("[,\\-]");

    // maximum value in the list
    int limit = 1;
    for (String s : frags) {
      int tmp = StringUtils.str2Int(s, 1);
      if (tmp > limit) limit = tmp;
    }

    return !(_imsi > limit || _imsi < 1);
  }

  /**
   * 用于解析服务器返回回来的json 将解析到的json放到payTypes对象池里
   */
  private boolean loadOnlineConfig(JSONObject response) {
    try {
      Iterator<String> it = response.keys();

      while (it.hasNext()) {
        String key = it.next();
        if (response.isNull(key))
          continue;

        int id = StringUtils.str2Int(key, -1);

        // && binds tighter than ||, so an id is skipped when it is an SMS id other than the
        // device's SMS type, or when it is 82 or 0.
        if (PayCONST.SMS_SET.contains(id) && id != SystemUtils.getSMSType(DeviceManager.getAppContext())
            || id == 82 || id == 0) {
          // 过滤其它方式的短信配置及id为82和0的渠道
          continue;
        }
        JSONObject sub = response.optJSONObject(key);

        PayTypeInfo entity = new PayTypeInfo(sub);
        ChannelInfo payType = new ChannelInfo(key, entity);

        // A later key that parses to the same id replaces the earlier entry.
        payTypes.put(id, payType);
      }
    } catch (Exception e) {
      Logger.error("Load recharging online sdk error: " + e.getMessage());
      return false;
    }

    return true;
  }

  public static ChannelInfo getPayType(int id) {
    return payTypes.get(id);
  }


  /**
   * 先解析服务器返回给客户端的资源，然后再解析本地客户端的资源
   */

  public boolean load(JSONObject response) {
    // Both steps always run, so the local XML is read even when the JSON load fails; the result is
    // true only if both succeed.
    if (null == payTypes)
      payTypes = new SparseArray<>();

    // 将服务器返回的信息进行解析
    boolean jsonResult = loadOnlineConfig(response);

    // 解析本地的配置
    boolean xmlResult = loadLocalConfig();

    return jsonResult && xmlResult;
  }
}
