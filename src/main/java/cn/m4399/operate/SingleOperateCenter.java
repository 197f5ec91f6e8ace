/*
 * A shared entry point for a single-player game. init wires the core, a data collector and a
 * recharge controller to an activity; recharge and the excess setting go to the recharge
 * controller; update check, download and install go to UpgradeController. init must run before
 * recharge, setSupportExcess or destroy, because those use fields set only in init. destroy stops
 * upgrades and data collection and drops the singleton, so the next getInstance builds a fresh
 * one.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

import cn.m4399.operate.core.OperateCore;
import cn.m4399.operate.control.recharge.RechargeController;
import cn.m4399.operate.control.init.OperateInitializer;
import cn.m4399.operate.control.collect.DataCollector;
import cn.m4399.operate.control.update.UpgradeController;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.recharge.RechargeOrder;
import org.json.JSONObject;
import cn.m4399.support.Logger;

public class SingleOperateCenter {

    private static SingleOperateCenter instance;

    RechargeController rechargeController;

    DataCollector dataCollector;

    private SingleOperateCenter() {
    }

    /**
     * The lock covers only creation; the field is read again after it is released.
     */
    public static SingleOperateCenter getInstance() {
        synchronized (SingleOperateCenter.class) {
            if (instance == null) {
                instance = new SingleOperateCenter();
            }
        }

        return instance;
    }

    /**
     * 获得运营中心的版本信息
     *
     * @return 返回运营中心的版本信息
     */
    public static String getVersion() {
        return "1.3.9";
    }

    /**
     * All steps share one try block, so the first Throwable is printed and the later steps are
     * skipped. If init never ran, dataCollector is null and the instance is not cleared.
     */
    public void destroy() {
        try {
            UpgradeController.destroy();
            dataCollector.unregisterReceiver();
            dataCollector.stop();
            instance = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新检测。
     *
     * @param listener 更新检测的回调接口
     */
    public void doCheck(Context context, Callbacks.OnCheckFinishedListener listener) {
        // When the core config reports auto update, a manual check returns at once and the
        // listener is never called.
        if (OperateCore.getInstance().getConfig().isAutoUpdate()) {
            Logger.info("Auto-update has been adapted, and manual update is forbid.");
            return;
        }

        UpgradeController.getInstance(context).checkUpdate(listener);
    }

    /**
     * 下载升级包。
     *
     * @param listener 下载与升级包相关下载相关操作的回调接口
     */
    public void doDownload(Context context, final Callbacks.OnDownloadListener listener) {
        UpgradeController.getInstance(context).download(listener);
    }

    /**
     * 安装已下载好的新包
     */
    public void doInstall(Context context) {
        UpgradeController.getInstance(context).installLocal();
    }

    /**
     * 运营中心的初始化，运营中心在游戏生命周期中，只可初始化一次
     *
     * @param activity 当前的activity
     * @param listener 业安充值界面关闭的回调接口
     */
    public void init(final Activity activity, SingleRechargeListener listener) {
        // The core is initialized first, then the collector is started with an empty JSON object
        // and the recharge controller is built, all before the initializer runs.
        OperateCore.getInstance().init(activity);

        OperateInitializer initializer = new OperateInitializer(activity);

        dataCollector = new DataCollector(activity);
        dataCollector.start(new JSONObject());

        rechargeController = new RechargeController(activity, listener);

        // The initializer's result is ignored; the callback is empty.
        initializer.initialize(new InitCallback() {
            @Override
            public void onInitFinished(boolean isInitial, boolean isDownload) {
            }
        });
    }

    /**
     * 游戏内充值。拉起业安充值界面，由用户执行充值。
     *
     * @param activity  当前的activity
     * @param goodsName 商品名称
     * @param goodsDesc 商品描述
     */
    public void recharge(Context activity, String goodsName, String goodsDesc) {
        // Both recharge overloads need init to have set rechargeController.
        rechargeController.recharge(activity, goodsName, goodsDesc);
    }

    /**
     * 游戏内充值。拉起业安充值界面，由用户执行充值。
     *
     * @param activity   当前的activity
     * @param goodsName  商品名称
     * @param goodsDesc  商品描述
     * @param extendData 扩展数据
     */
    public void recharge(Context activity, String goodsName, String goodsDesc, String extendData) {
        rechargeController.recharge(activity, goodsName, goodsDesc, extendData);
    }

    /**
     * 是否支持超出额度，若支持，则在超额时显示超出额度提醒。
     */
    public void setSupportExcess(boolean support) {
        // Goes to the recharge controller only; OperateCenterConfig's supportExcess is not
        // touched.
        rechargeController.setSupportExcess(support);
    }

    // 业安充值界面关闭的回调接口
    public interface SingleRechargeListener {
        /**
         * 当充值界面关闭时回调
         *
         * @param isFinished 是否充值完成
         * @param message    充值消息
         */
        void onRechargeFinished(boolean isFinished, String message);

        /**
         * 充值成功后由CP决定是否发货。
         *
         * @param order 充值订单
         * @return true为发货，false为退款
         */
        boolean notifyDeliverGoods(boolean isSuccess, RechargeOrder order);
    }
}
