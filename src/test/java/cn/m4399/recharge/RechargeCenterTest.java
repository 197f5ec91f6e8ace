/*
 * Tests RechargeCenter through the Recharge helpers: pay fetches the channel config from CONFIG
 * and opens RechargeActivity, whose page id, fields and channel list are then read. Each test
 * builds a new center with a Results listener, and serverUp brings CONFIG back and turns excess
 * off. The page ids checked here are 67 for web pay, 710 for online bank and 72 for the prepaid
 * card.
 */
package cn.m4399.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Game;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.recharge.provider.PayTypeRegistry;
import cn.m4399.recharge.provider.RecConfig;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeCenterTest {
    /**
     * Path the pay config is fetched from; setDown on it makes the fetch fail.
     */
    private static final String CONFIG = "/pay/sdk_pay_notify.php";
    private AppActivity game;
    private final Recharge.Results results = new Recharge.Results();
    private RechargeCenter center;

    @Before
    public void startGame() throws Exception {
        game = Game.start();
        center = new RechargeCenter(game, results);
    }

    @After
    public void serverUp() {
        StandInServer.setDown(CONFIG, false);
        center.setSupportExcess(false);
    }

    private static String text(RechargeActivity screen, String id) {
        return ((TextView) Recharge.view(screen, id)).getText().toString();
    }

    @Test
    public void payFetchesTheConfigAndOpensTheScreenOnTheDefaultChannel() throws Exception {
        RechargeActivity screen = Recharge.pay(game, center, "6");

        // The default page is web pay (67). The subject is built from the amount: 6 gives "6yuan".
        assertEquals(67, screen.getPageId());
        assertEquals("6", text(screen, "sum"));
        assertEquals("6yuan", text(screen, "subject"));
        // Without excess and with an amount of 6, the prepaid card is absent; it appears only in
        // the excess test.
        assertEquals("[Web pay, Online bank, Pay SDK, QQ wallet, Weixin]", Recharge.channels(screen).toString());
        assertEquals("Web pay", text(screen, "sdk_title"));

        ((Button) ((ViewGroup) Recharge.view(screen, "channel_list")).getChildAt(1)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(710, screen.getPageId());
        assertEquals("Online bank", text(screen, "sdk_title"));
    }

    @Test
    public void theLastUsedChannelOpensWhenItCanStillPay() throws Exception {
        // Records 72 as the last used type and counts one use, so a pay of 10 opens the prepaid
        // card page directly.
        RecConfig.setType(72);
        RecConfig.incrementTimes();
        RechargeActivity screen = Recharge.pay(game, center, "10");
        assertEquals(72, screen.getPageId());
    }

    /** The grid's first amount, selected, recycled for the second amount shows the second's state. */
    private static void aRecycledAmountTakesItsOwnState(RechargeActivity screen) {
        android.widget.GridView amounts = Recharge.view(screen, "rmd_gridview");
        android.view.View first = amounts.getAdapter().getView(0, null, amounts);
        assertTrue(first.findViewById(cn.m4399.support.ResourceUtils.getIdId("rmd_item")).isSelected());
        // Passing first as the view to reuse for position 1 requires the adapter to reset its
        // selected state, not keep the first amount's.
        android.view.View second = amounts.getAdapter().getView(1, first, amounts);
        assertFalse(second.findViewById(cn.m4399.support.ResourceUtils.getIdId("rmd_item")).isSelected());
    }

    @Test
    public void aRecycledAmountButtonShowsItsOwnAmountsState() throws Exception {
        RechargeActivity screen = Recharge.pay(game, center, "10");
        aRecycledAmountTakesItsOwnState(screen);
        // The same check runs on the default page and after switching to the prepaid card page
        // (72).
        Recharge.openChannel(screen, "Prepaid card");
        assertEquals(72, screen.getPageId());
        aRecycledAmountTakesItsOwnState(screen);
    }

    /**
     * One-channel JSON config named Online bank with rank 1, the same string for allowed money and
     * money range, and one amount option of 10.
     */
    private static String configOf(String id, String range) {
        return "{\"" + id + "\": {\"name\": \"Online bank\", \"sdk_rank\": 1, \"sdk_allow_money\": \"" + range
                + "\", \"money_range\": \"" + range + "\", \"money_options\": \"10\"}}";
    }

    @Test(expected = IllegalArgumentException.class)
    public void payWithoutUidThrows() {
        // A missing uid is rejected at once with IllegalArgumentException, before any screen
        // opens.
        center.pay(game, Recharge.order(null, "6"));
    }

    @Test
    public void theGamesOwnConfigIsAppliedWithoutAScreen() throws Exception {
        // init with JSON registers only the ids given: 710 exists, 67 does not, and no screen is
        // started.
        center.init(new JSONObject(configOf("710", "1-100")));
        assertNotNull(PayTypeRegistry.getPayType(710));
        assertNull(PayTypeRegistry.getPayType(67));
        assertNull(shadowOf(game).getNextStartedActivity());

        // With web pay too, whose page opens first, and an online bank without a bank list: the
        // bank page opens with none.
        JSONObject both = new JSONObject(configOf("710", "1-100"));
        // Copies the 67 entry into the 710 config, so both channels exist. The online bank page
        // then shows an empty amount grid.
        center.init(both.put("67", new JSONObject(configOf("67", "1-100")).getJSONObject("67")));
        RechargeActivity screen = Recharge.pay(game, center, "6");
        Recharge.openChannel(screen, "Online bank");
        assertEquals(0, ((android.widget.GridView) Recharge.view(screen, "rmd_gridview")).getAdapter().getCount());
    }

    @Test
    public void withTheServerDownTheCachedConfigIsUsed() throws Exception {
        // The first pay stores the fetched config. With the server down, a new center must list
        // the same five channels from that store.
        Recharge.pay(game, center, "6");
        StandInServer.setDown(CONFIG, true);

        RechargeActivity screen = Recharge.pay(game, new RechargeCenter(game, results), "6");
        assertEquals("[Web pay, Online bank, Pay SDK, QQ wallet, Weixin]", Recharge.channels(screen).toString());
    }

    @Test
    public void withTheServerDownAndNoCacheTheFailureIsReported() throws Exception {
        StandInServer.setDown(CONFIG, true);
        center.init(game);
        Game.await(() -> !results.heard.isEmpty());
        // Format is success|code|message|money: code 3008 with the order's money null.
        assertEquals("false|3008|The pay channels could not be loaded.|null", results.heard.get(0));

        // A pay without a listener of its own keeps the center's.
        center.pay(game, Recharge.order("u1", "6"), null);
        Game.await(() -> results.heard.size() == 2);
        assertEquals("false|3008|The pay channels could not be loaded.|null", results.heard.get(1));
    }

    @Test
    public void excessOffersChannelsWhoseAmountsExceedTheOrder() throws Exception {
        center.setSupportExcess(true);
        RechargeActivity screen = Recharge.pay(game, center, "6");
        // With excess on, the prepaid card joins the channels for an amount of 6.
        assertEquals("[Web pay, Online bank, Prepaid card, Pay SDK, QQ wallet, Weixin]", Recharge.channels(screen).toString());
    }

    @Test
    public void theAmountInputRefusesAmountsOutsideTheChannelsRange() throws Exception {
        center.setSupportExcess(true);
        RechargeActivity screen = Recharge.pay(game, center, "6");
        EditText input = Recharge.view(screen, "input_sum");
        Button pay = Recharge.view(screen, "goto_pay");

        // 60000 is outside 6 to 50000, so a toast names the range and pay is disabled. 50 is
        // inside, so pay is enabled again and the page's sum shows 50.
        input.setText("60000");
        assertEquals("Enter an amount from 6 to 50000.", ShadowToast.getTextOfLatestToast());
        assertTrue(!pay.isEnabled());
        input.setText("50");
        assertTrue(pay.isEnabled());
        ViewGroup page = Recharge.view(screen, "rec_fragment_container");
        assertEquals("50", ((TextView) page.findViewById(cn.m4399.support.ResourceUtils.getIdId("sum"))).getText().toString());
    }
}
