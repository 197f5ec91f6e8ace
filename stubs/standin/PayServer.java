/*
 * Stand-in for the payment server of cn/m4399/recharge (part of the stand-in server), a billing
 * service: it answers the pay config, places orders (each gets its platform order number and the
 * URL of its pay page, or what its channel needs: the SMS to send, the payment SDK's order, the QQ
 * wallet's link) and answers the result and inquiry requests. An order stays unpaid unless a
 * test's own call marks it paid (markPaid). Orders are refused as unusual, until the captcha is
 * passed, while a test's own call asks for a captcha (askCaptcha). Its signs are in the plain form
 * "a|b|c" that the stand-in SignUtils reads.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer {
    static final String BASE = "https://m.payment.example";
    private static final AtomicInteger orders = new AtomicInteger();
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();

    /** A test's own call: the order is paid from now on. */
    public static void markPaid(String porder) {
        paid.add(porder);
    }

    private static volatile boolean unusual;
    private static volatile String captcha;

    /** A test's own call: orders are refused as unusual until a captcha is passed. */
    public static void askCaptcha() {
        unusual = true;
    }

    /** The code that the last captcha image stands for. */
    public static String captcha() {
        return captcha;
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("/pay/sdk_pay_notify.php", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                String ac = String.valueOf(call.query.get("ac"));
                switch (ac) {
                    case "paycon":
                        return StandInServer.Reply.json(200, new JSONObject().put("version", "1")
                                .put("pay_config", config().toString()));
                    case "order":
                        return StandInServer.Reply.json(200, unusual
                                ? new JSONObject().put("stat", "request_unusual") : order(call.form()));
                    case "captcha":
                        captcha = String.valueOf(1000 + new java.util.Random().nextInt(9000));
                        return new StandInServer.Reply(200, "image/png", AdServer.png(80, 30));
                    case "checkcap":
                        boolean passed = captcha != null && captcha.equals(call.form().get("captcha"));
                        unusual = unusual && !passed;
                        return StandInServer.Reply.json(200, new JSONObject().put("stat", passed ? "success" : "error"));
                    case "display":
                        String porder = String.valueOf(call.query.get("porder"));
                        return StandInServer.Reply.json(200, new JSONObject().put("stat", "success")
                                .put("order_stat", paid.contains(porder) ? "1" : "0")
                                .put("upstat", paid.contains(porder) ? 1 : 0));
                    case "offcall":
                        // The sign asked with is "porder|uid".
                        String[] asked = String.valueOf(call.query.get("sign")).split("\\|");
                        return StandInServer.Reply.json(200, new JSONObject().put("stat", "success")
                                .put("sign", asked[0] + "|" + (asked.length > 1 ? asked[1] : "")
                                        + "|" + (paid.contains(asked[0]) ? "1" : "0")));
                    default:
                        return StandInServer.Reply.json(404, new JSONObject().put("stat", "error"));
                }
            }
        });
        endpoints.put("/openapi/pay-singleMark.html", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                return StandInServer.Reply.json(200, new JSONObject().put("code", 100).put("message", "ok"));
            }
        });
    }

    private static JSONObject config() throws Exception {
        return new JSONObject()
                .put("67", channel("Web pay", 1, "1-50000", "10,50,100,500"))
                .put("710", channel("Online bank", 2, "1-50000", "10,50,100,500")
                        .put("bank", "B01,First bank|B02,Second bank"))
                .put("72", channel("Prepaid card", 3, "10,20,30,50,100,300,500", "10,20,30,50,100,300,500"))
                .put("79", channel("SMS", 4, "1-30", "2,5,10,20,30").put("hotline", "400-000-0079")
                        .put("timeout", 10).put("sms_hint", "10658000"))
                .put("61", channel("Pay SDK", 5, "1-50000", "10,50,100,500"))
                .put("62", channel("QQ wallet", 6, "1-50000", "10,50,100,500"))
                .put("63", channel("Weixin", 7, "1-50000", "10,50,100,500"));
    }

    private static JSONObject channel(String name, int rank, String amounts, String options) throws Exception {
        return new JSONObject().put("name", name).put("sdk_rank", rank)
                .put("ico_url", AdServer.BASE + "/ad/image.png?w=48&h=48")
                .put("sdk_allow_money", amounts).put("money_range", amounts)
                .put("money_options", options).put("instruction", "Pay " + name);
    }

    private static JSONObject order(Map<String, String> form) throws Exception {
        String money = form.get("je");
        if (money == null || money.isEmpty()) {
            return new JSONObject().put("stat", "error").put("msg", "no amount");
        }
        // A platform order number: the date and time, then a counter.
        String porder = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
                + String.format("%06d", orders.incrementAndGet());
        boolean card = form.containsKey("kastr");
        JSONObject order = new JSONObject().put("stat", "success").put("uid", form.get("uid"))
                .put("porder", porder);
        switch (String.valueOf(form.get("paytype"))) {
            case "79":
                return order.put("phone_num", "10658000").put("order_msg", "PAY " + porder + " " + money);
            case "61":
                String params = "out_trade_no=\"" + porder + "\"&total_fee=\"" + money + "\"";
                return order.put("params", params).put("sign", Integer.toHexString(params.hashCode()));
            case "62":
                return order.put("url", "mqqapi://wallet/pay?porder=" + porder);
            default:
                return order.put("url", BASE + (card ? "/pay/cardpay.html" : "/pay/webpay.html") + "?porder=" + porder);
        }
    }
}
