/*
 * Tests the order history row and the refresh area. One test pays a web order through the screen
 * and waits until OrderStore holds one SUCCESS order. It then checks the row built from that order
 * and its long-press copy menu. Another test builds rows from HistoryOrder values through row(),
 * varying only the time and state. The refresh area's countdown is driven by the main looper.
 */
package cn.m4399.recharge.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.m4399.recharge.Recharge;
import cn.m4399.recharge.RechargeCenter;
import cn.m4399.recharge.model.order.HistoryOrder;
import cn.m4399.recharge.model.order.PayState;
import cn.m4399.recharge.provider.OrderStore;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import cn.m4399.recharge.utils.common.FtnnTimeUtils;
import cn.m4399.support.ResourceUtils;
import standin.PayServer;

@RunWith(RobolectricTestRunner.class)
public class OrderWidgetsTest {
    private static final String PORDER = "20261213000012345678";
    private static final long HOUR = 3600_000L;
    private Activity game;

    @Before
    public void start() throws Exception {
        game = Game.start();
    }

    /**
     * Only the time in milliseconds and the state vary between rows; the other HistoryOrder fields
     * are fixed values.
     */
    private OrderRecordRow row(long ptime, int state) {
        return new OrderRecordRow(game, new HistoryOrder("u1", "", "game", "", "", "67", "mark", "6", "6yuan",
                String.valueOf(ptime), PORDER, state));
    }

    private static String text(OrderRecordRow row, String id) {
        return ((TextView) row.findViewById(ResourceUtils.getIdId(id))).getText().toString();
    }

    @Test
    public void aRowShowsThePaidOrdersTimeNumberAndStateAndCopiesTheNumber() throws Exception {
        RechargeActivity screen = Recharge.pay(game, new RechargeCenter(game, new Recharge.Results()), "6");
        Recharge.click(screen, "goto_pay");
        WebView page = Recharge.payPage(screen);
        String porder = Recharge.porderOf(page);
        PayServer.markPaid(porder);
        Recharge.reachResult(page);
        Game.await(() -> OrderStore.getInstance().getOrders(PayState.SUCCESS).length == 1);
        HistoryOrder paid = OrderStore.getInstance().getOrders(PayState.SUCCESS)[0];
        OrderRecordRow row = new OrderRecordRow(game, paid);
        // A time from today is written as Today with hours and minutes.
        assertEquals(new java.text.SimpleDateFormat("'Today' HH:mm").format(Long.parseLong(paid.getPtime())),
                text(row, "tv_record_ptime"));
        // The row shows 12 characters of the order number, from index 6 up to 18.
        assertEquals(porder.substring(6, 18), text(row, "tv_record_porder"));
        assertEquals("Paid", text(row, "tv_record_pstate"));

        game.setContentView(row);
        row.performLongClick();
        CopyMenu menu = findMenu();
        menu.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(porder, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("The order number was copied.", ShadowToast.getTextOfLatestToast());
        // Choosing the first menu item copies the full porder, shows a toast and closes the
        // dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Searches the top layout inside the latest dialog's content for a CopyMenu child and fails
     * the test if there is none.
     */
    private static CopyMenu findMenu() {
        android.view.ViewGroup content = (android.view.ViewGroup) ShadowDialog.getLatestDialog().getWindow()
                .getDecorView().findViewById(android.R.id.content);
        android.view.ViewGroup layout = (android.view.ViewGroup) content.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof CopyMenu) {
                return (CopyMenu) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no copy menu");
    }

    @Test
    public void theTimeIsWrittenByTheDayItFallsOn() {
        long today = FtnnTimeUtils.getDayStartMs();
        // today is the start of the current day, so one hour before it is 23:00 on the previous
        // day, written as Yesterday.
        assertEquals("Yesterday 23:00", text(row(today - HOUR, 3), "tv_record_ptime"));
        // Twenty-five hours back is 23:00 two days ago, written as month, day and time.
        // Twenty-five hours ahead is 01:00 two days on, written with the year.
        assertEquals(new java.text.SimpleDateFormat("MM-dd HH:mm").format(today - 25 * HOUR),
                text(row(today - 25 * HOUR, 2), "tv_record_ptime"));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(today + 25 * HOUR),
                text(row(today + 25 * HOUR, 3), "tv_record_ptime"));
    }

    @Test
    public void theRefreshAreaCountsDownThenOffersTheRefresh() {
        RefreshOrderArea area = new RefreshOrderArea(game, Robolectric.buildAttributeSet().build());
        TextView refresh = area.findViewById(ResourceUtils.getIdId("tv_order_refresh"));
        area.setAutoRefresh(true);
        // With auto refresh on, disabling the area starts its countdown.
        area.setEnabled(false);
        ShadowLooper.idleMainLooper();
        assertEquals("Refresh in 0 s", refresh.getText().toString());
        assertFalse(refresh.isEnabled());

        // The first looper run leaves Refresh in 0 s with the button disabled; one more second
        // turns it into an enabled Refresh.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Refresh", refresh.getText().toString());
        assertTrue(refresh.isEnabled());
    }
}
