/*
 * Base for the recharge SDK's pay pages. It fixes the lifecycle order in which subclasses work:
 * onCreate calls initData to load data, onActivityCreated calls bindListeners to wire controls,
 * and onResume calls adjustLayoutSize to size the page. Views and resources are looked up by name
 * through ResourceUtils, and findViewByName searches the shared rootView. Page changes are
 * reported to fragListener, which starts as a listener that does nothing and is replaced by the
 * host activity in onAttach, so the host must implement FragChangedListener. Helpers open confirm
 * and instruction dialogs and start phone calls.
 */
package cn.m4399.recharge.ui.fragment.abs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.strategy.subject.SubjectStrategies;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.RoleInfo;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.provider.DeviceManager;
import cn.m4399.recharge.ui.widget.ConfirmDialog;
import cn.m4399.recharge.ui.widget.InstructionDialog;
import cn.m4399.support.ResourceUtils;
import cn.m4399.recharge.utils.common.StringUtils;

/**
 * 充值 SDK Fragment 基类，充值 SDK 的核心页面的基础。
 * <p/>
 * 该类声明了 Fragment 中的常用字段、变量及可重写的生命周期方法。
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Gives the goods subject for an amount; subclasses assign it in initData.
     */
    protected SubjectStrategies.SubjectStrategy subjectStrategy;
    /**
     * Role data shown on the page; subclasses fetch it in initData.
     */
    protected RoleInfo roleInfo;
    /**
     * Order this page edits and submits; subclasses set it from Order.getInstance().copy() in
     * initData.
     */
    public Order order;
    /**
     * Root of this page's views; findViewByName, adjustLayoutSize and the subclass update methods
     * all read it, so it must be assigned before those run.
     */
    protected View rootView;
    /**
     * 默认的片段切换监听，在 onAttach() 中替换为宿主 Activity。
     */
    public FragChangedListener fragListener = new FragChangedListener() {
        @Override
        public void onCardSelected(int fragTo) {
        }

        @Override
        public void onFragmentAdded(BaseFragment fragTo, int stepTo) {
        }

        @Override
        public void onFragmentReplaced(BaseFragment fragTo, int stepTo) {
        }

        @Override
        public void onFragmentSwitch(BaseFragment currentFrag, int fragTo, int viewTag) {
        }

        @Override
        public int getPageId() {
            // The default answer is zero, so getCurrentPageId reads 0 until onAttach installs the
            // host.
            return 0;
        }

        @Override
        public void onStepChanged(int step) {
        }

        @Override
        public void showOtherTypes() {
        }

        @Override
        public void onPayFinished() {
        }
    };

    /**
     * 页面切换监听接口，供片段知会宿主，有以下回调：
     * <li> 1. 类型切换
     * <li> 2. 新页面添加
     * <li> 3. 原页面替换
     */
    public interface FragChangedListener {
        /**
         * 切换支付类型
         *
         * @param fragTo 新页面的 Id
         */
        void onCardSelected(int fragTo);

        /**
         * 在当前 Fragment 的基础上添加新的 Fragment
         *
         * @param fragTo 新页面
         */
        void onFragmentAdded(BaseFragment fragTo, int stepTo);

        /**
         * 替换当前 Fragment
         *
         * @param fragTo 新页面
         */
        void onFragmentReplaced(BaseFragment fragTo, int stepTo);

        /**
         * 切换不同功能的 Fragment
         *
         * @param currentFrag 当前页面
         * @param fragTo      新页面的 Id
         */
        public void onFragmentSwitch(BaseFragment currentFrag, int fragTo, int viewTag);

        /**
         * 获取当前页面的 Id
         *
         * @return 当前页面 Id
         */
        int getPageId();

        void onStepChanged(int step);

        /**
         * 返回支付方式列表
         */
        void showOtherTypes();

        /**
         * 支付已结束，只留下结果页
         */
        void onPayFinished();
    }

    /**
     * Resolves a resource id by name and folder through ResourceUtils instead of generated R constants.
     */
    public static int R(String name, String folder) {
        return ResourceUtils.getIdentifier(name, folder);
    }

    public static int RDrawable(String name) {
        return R(name, "drawable");
    }

    public static int RId(String id) {
        return R(id, "id");
    }

    public static int RLayout(String name) {
        return R(name, "layout");
    }

    public static int RString(String name) {
        return R(name, "string");
    }

    public static String RStringStr(String name) {
        // Returns the string text itself, unlike RString, which returns the resource id.
        return ResourceUtils.getString(name);
    }

    /**
     * Called from onCreate, before the views are bound, so implementations load fields such as
     * order, roleInfo and subjectStrategy for later view updates.
     */
    protected abstract void initData();

    /**
     * Shows a confirm dialog with the message; either button dismisses it.
     */
    public void showAlert(final String message) {
        final ConfirmDialog alert = new ConfirmDialog(getActivity());
        alert.setContent(message);
        alert.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        alert.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
                dialPhone(message);
            }
        });
        alert.show();
    }

    /**
     * 按资源名查找根视图中的控件。
     *
     * @param id  ui 标签
     * @return 控件
     */
    public View findViewByName(String id) {
        // Callers null-check the result because a layout may lack the named control; rootView
        // itself must already be set.
        return rootView.findViewById(RId(id));
    }

    protected void adjustLayoutSize() {
        // Nothing to size before the view exists or before it has layout params, for example
        // before it is added to a parent.
        if (rootView == null) {
            return;
        }
        // adjust layout to fit screen
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        if (params == null) {
            return;
        }

        final Resources res = DeviceManager.getAppContext().getResources();
        int width = res.getDimensionPixelSize(R("m4399_rec_page_width", "dimen"));
        int height = res.getDimensionPixelSize(R("m4399_rec_page_height", "dimen"));
        // odd is the longer side, even the shorter one
        int odd, even;
        // Example: width 600 and height 400 give odd 600 and even 400; equal sides give both the
        // same value.
        if (width >= height) {
            odd = width;
        } else {
            odd = height;
        }
        if (width > height) {
            even = height;
        } else {
            even = width;
        }
        // Portrait settings take the short side as width (400 x 600 in the example above); every
        // other orientation value takes the long side as width (600 x 400).
        int orientation = RechargeSettings.getSettings().getOrientation();
        // layout orientation is portrait
        if ((orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)) {
            params.width = even;
            params.height = odd;
        } else {
            params.width = odd;
            params.height = even;
        }

        // Setting the params again makes the view lay out with the new size.
        rootView.setLayoutParams(params);
    }

    protected void bindListeners() {
        // Controls are optional per layout, so each listener is bound only when its view exists.
        LinearLayout cancelButton = (LinearLayout) findViewByName("sdk_cancel");
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
        }

        TextView telephone = (TextView) findViewByName("sdk_telephone");
        if (telephone != null) {
            telephone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hotline number comes from a string resource, not from the pay item.
                    dialPhone(RStringStr("m4399_rec_hotline_4399"));
                }
            });
        }
    }

    public final int getCurrentPageId() {
        // Delegates to the host; before onAttach the default listener is still in place and this
        // returns 0.
        return fragListener.getPageId();
    }

    public void finishActivity() {
        // getActivity() is null once detached, so this must only run while the fragment is
        // attached.
        getActivity().finish();
    }

    /**
     * Fragment 和 Activity 发生关联时回调，并将指定 Activity 的 {@link Activity} 对应的
     * {@link FragChangedListener} 引用到该实例中。
     *
     * @param activity {@link Activity} 的实例，Fragment 的拥有者
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the host activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Replaces the default listener, so every later page change is reported to the host
            // activity.
            fragListener = (FragChangedListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's name so a host without the interface fails at attach
            // time rather than at the first callback.
            throw new ClassCastException(activity.toString()
                    + " must implement FragChangedListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the fragment's view is created, so findViewByName can reach the controls.
        bindListeners();
    }

    /**
     * Fragment 第一次创建时回调，初始化数据。
     *
     * @param savedInstanceState 保存了该 Fragment 的状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate runs first, and fields that initData needs must be set before this method
        // is called; MultiCardFragment sets mId first for this reason.
        initData();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Fragment 恢复时根据屏幕方向调整窗体尺寸。
     */
    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume so the page follows the configured orientation.
        adjustLayoutSize();
    }

    /**
     * 拨打指定的电话号码。
     *
     * @param phone 拨打热线的号码
     */
    final void dialPhone(String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        // ACTION_CALL places the call directly instead of opening the dialer, which needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.setData(uri);
        startActivity(intent);
    }

    public void showMessage(String title, String message) {
        InstructionDialog dialog = new InstructionDialog(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(StringUtils.pucToSBC(message));
        dialog.show();
    }

    protected String getResultText(int resultCode) {
        // Maps a payment result code to its display text through PayResult.
        return PayResult.messageOf(resultCode);
    }
}
