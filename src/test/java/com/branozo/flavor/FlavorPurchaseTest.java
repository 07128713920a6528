/*
 * Runs one channel's purchase and exit flow, chosen by the "flavor" system property and defaulting
 * to aiyouxi. start looks the flavor up in a switch that sets device state, manifest values, stub
 * servers and the expected codes through set. It then launches the game, runs beforeInit and calls
 * initPurchase. buy drives startPurchase, runs the answer step and checks the last purchase
 * result, first unpaid and then after Switches.paid is set. start writes the fields the tests
 * read, so it must run first.
 */
package com.branozo.flavor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.branozo.GameCase;
import com.branozo.flavor.google.GoogleBillingTest;
import com.branozo.monsters.PurchaseActivity;
import com.branozo.onesdk.PlatformEnum;

import org.json.JSONObject;
import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import stubs.Switches;
import stubs.game.NativeGame;

/**
 * Purchase and exit in the flavor this run packs (System property "flavor"), as the native game
 * calls them: each channel's keys, its SDK's unpaid answer, then the answer once the test pays.
 */
public class FlavorPurchaseTest extends GameCase {
    /**
     * A step that may throw, so set-up lambdas can call SDK code that declares checked exceptions.
     */
    interface Step {
        void run() throws Exception;
    }

    private String name = System.getProperty("flavor", "aiyouxi");
    private String params;
    /**
     * The expected purchase state before paying. Channels whose SDK reports failure rather than
     * cancellation set "fail".
     */
    private String unpaid = "cancel";
    private String unpaidCode;
    private String paidCode;
    private boolean exit;
    /**
     * Whether initPurchase is expected to answer onInitComplete(channel, 1). Rows set it to false
     * where no such call is checked.
     */
    private boolean initReply = true;
    private Step beforeInit = () -> { };
    /**
     * Runs after startPurchase. Only the google row replaces it, to answer the purchase activity.
     */
    private Step answer = () -> { };
    private Activity game;

    private static String key(KeyPair keys, boolean pub) {
        return Base64.encodeToString((pub ? keys.getPublic() : keys.getPrivate()).getEncoded(), Base64.NO_WRAP);
    }

    /** Sets the flavor's channel up as its users do, launches the game and inits the channel. */
    private void start() throws Exception {
        switch (name) {
            case "aiyouxi": set("", "-2", "0", true); break;
            case "carriers":
                TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
                shadowOf(phone).setSimOperator("46003");
                // The carriers flavor uses the aiyouxi platform once the SIM is ready. name is
                // therefore switched before it reaches initPurchase and the result checks.
                name = "aiyouxi";
                set("", "-2", "0", true); break;
            case "uc": unpaid = "fail"; set("\"APPID\",\"APPKEY\"", "-500", null, true); break;
            case "xiaomi":
                meta("xiaomi_app_id", "id");
                meta("xiaomi_app_key", "key");
                // Calls onCreate again so the application reads the xiaomi keys set just above.
                app.onCreate();
                unpaid = "fail"; initReply = false; set("", "-2", null, false); break;
            case "mobilemarket": unpaid = "fail"; set("\"APPID\",\"APPKEY\"", "1030001", "1030000", false); break;
            case "migu": initReply = false; set("", "3", "1", true); break;
            case "wostore": initReply = false; set("", "3", "1", false); break;
            case "zhuoyi": unpaid = "fail"; set("", null, null, false); break;
            case "coolpad": set("\"APPID\",\"PAYKEY\"", "-2", "0", false); break;
            case "letv":
                set("\"https://example.invalid/notify\"", null, null, true);
                Switches.signedIn = true; break;
            case "meizu": set("\"appId\",\"appKey\",\"appSecret\"", "2", "0", false); break;
            case "baidu": initReply = false; set("", null, null, true); break;
            case "ipaynow": initReply = false; set("\"appId\",\"appKey\",\"https://example.invalid/notify\"", null, null, false); break;
            case "samsung":
            case "lestore":
                // One key pair plays both the app's and the platform's; only the test hands the platform its key.
                KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
                boolean samsung = name.equals("samsung");
                // The two rows load different IAppPay classes by name. The private key goes into
                // that class's static platformPrivateKey field.
                Class.forName(samsung ? "com.iapppay.sdk.main.IAppPay" : "com.iapppay.alpha.sdk.main.IAppPay")
                        .getField("platformPrivateKey").set(null, key(keys, false));
                set("\"appId\",\"" + key(keys, false) + "\",\"" + key(keys, true) + "\""
                        + (samsung ? ",\"clientId\",\"clientSecret\"" : ""), "2", samsung ? null : "0", false); break;
            case "vivo":
                meta("vivo_app_id", "appId");
                stubs.servers.VivoOrderServer.start("appKey");
                set("\"cpId\",\"appKey\",\"https://example.invalid/notify\"", "-1", "0", true); break;
            case "huawei": set("\"appId\",\"cpId\"", "30000", "0", false); break;
            case "anzhi": set("\"appKey\",\"appSecret\"", "201", "200", false); break;
            case "oppo": set("\"appSecret\"", "1004", "1001", true); break;
            case "jinli": set("\"apiKey\",\"privateKey\"", "1", "0", false); break;
            case "alipay":
                set("\"partner\",\"seller\",\"" + key(KeyPairGenerator.getInstance("RSA").generateKeyPair(), false) + "\"",
                        "6001", "9000", false); break;
            case "qihoo":
                stubs.servers.QihooUserServer.start();
                Switches.signedIn = true;
                // Qihoo needs a signed-in login before init, so beforeInit logs in between launch
                // and initPurchase.
                beforeInit = () -> PurchaseActivity.login("");
                set("", "-1", "0", false); break;
            case "ysdk":
            case "msdk":
                Switches.signedIn = true;
                beforeInit = () -> PurchaseActivity.login("qq");
                // Only msdk is checked for onInitComplete; ysdk's init answer is not asserted.
                initReply = name.equals("msdk");
                set(name.equals("ysdk") ? "\"MIDASKEY\"" : "\"OFFERID\"", name.equals("ysdk") ? "1" : "2", "0", false); break;
            case "google":
                KeyPair google = KeyPairGenerator.getInstance("RSA").generateKeyPair();
                GoogleBillingTest.registerPlayStore(app, google);
                // Google's purchase opens an activity. This step answers it with RESULT_OK,
                // copying the launching intent's extras into the result.
                answer = () -> {
                    Intent buy = shadowOf(game).getNextStartedActivity();
                    shadowOf(game).receiveResult(buy, Activity.RESULT_OK, new Intent().putExtras(buy));
                    settle();
                };
                set("\"" + key(google, true) + "\"", "1", "0", false); break;
            // An unlisted flavor fails the test instead of running with no expectations set.
            default: throw new AssertionError("no row for flavor " + name);
        }
        game = launch().get();
        beforeInit.run();
        settle();
        // Omits parameters when params is empty. For example, uc gives
        // [{"platform":"uc","parameters":["APPID","APPKEY"]}] and aiyouxi gives
        // [{"platform":"aiyouxi"}].
        PurchaseActivity.initPurchase("[{\"platform\":\"" + name + "\""
                + (params.isEmpty() ? "" : ",\"parameters\":[" + params + "]") + "}]");
        settle();
    }

    /** The channel's init parameters (JSON items), its SDK's unpaid and paid codes (null: none sent), and whether it has an exit. */
    private void set(String params, String unpaidCode, String paidCode, boolean exit) {
        this.params = params;
        this.unpaidCode = unpaidCode;
        this.paidCode = paidCode;
        this.exit = exit;
    }

    private void buy(String state, String code) throws Exception {
        // Cleared first so that lastPurchase can only see the result of this purchase.
        NativeGame.CALLS.clear();
        PurchaseActivity.startPurchase("{\"platform\":\"" + name
                + "\",\"productId\":\"p1\",\"productName\":\"Gems\",\"price\":6,\"orderId\":\"o1\",\"payload\":\"x\"}");
        settle();
        answer.run();
        JSONObject result = lastPurchase();
        assertEquals(result.toString(), state, result.getString("state"));
        assertEquals(name, result.getString("platform"));
        // A null code means the channel sends none, so only state and platform are checked.
        if (code != null) {
            assertEquals(code, result.getString("code"));
        }
    }

    @Test
    public void purchaseAnswersUnpaidUntilTheUserPays() throws Exception {
        start();
        if (initReply) {
            // Stays -1 if no PlatformEnum entry matches the name, which makes the assertion expect
            // onInitComplete(-1, 1).
            int channel = -1;
            for (PlatformEnum platform : PlatformEnum.values()) {
                if (platform.getPlatform().equals(name)) {
                    channel = platform.getChannel();
                    break;
                }
            }
            assertEquals("onInitComplete(" + channel + ", 1)", lastNative("onInitComplete"));
        }
        buy(unpaid, unpaidCode);
        // From here on the stub SDKs report payment, so the same purchase must now succeed.
        Switches.paid = true;
        buy("success", paidCode);
    }

    @Test
    public void exitGoesThroughTheChannelSdkWhereItHasOne() throws Exception {
        start();
        Switches.confirmExit = true;
        // exitGame returns "true" or "false" as text, matching whether the row has a channel exit.
        // With confirmExit set, only those channels finish the activity.
        assertEquals(String.valueOf(exit), PurchaseActivity.exitGame());
        settle();
        assertEquals(exit, game.isFinishing());
    }
}
