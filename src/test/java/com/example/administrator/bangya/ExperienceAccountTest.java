package com.example.administrator.bangya;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.utils.CodeUtils;
import com.example.administrator.bangya.bootpage.LoginMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The experience account (SelectContextActivity -> FastLoginActivity) against the stand-in: a made-up phone gets an SMS
 * code (read through the stand-in's /stub/sms), the account it registers logs in through the experience login chain
 * to its end; a wrong code and an empty phone are refused. Nothing in the app starts SelectContextActivity (the login
 * page's 快速体验 opens Main6Activity), so the test starts it as the launcher would.
 */
@RunWith(RobolectricTestRunner.class)
public class ExperienceAccountTest {

    @Before
    public void setUp() {
        AppFlow.freshEventBus();
    }

    private static String madeUpPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** The context page's 确定 after picking the second context: the fast-login page it opens. */
    private static FastLoginActivity openFastLogin() throws Exception {
        SelectContextActivity select = Robolectric.buildActivity(SelectContextActivity.class).setup().get();
        select.findViewById(R.id.select_two).performClick();
        select.findViewById(R.id.confirm_select).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("contextId"));
        return Robolectric.buildActivity(FastLoginActivity.class, next).setup().get();
    }

    /** Types the phone and the picture code shown, clicks 发送, and waits for the toast it gets. */
    private static void sendCode(FastLoginActivity page, String phone, String toast) throws Exception {
        ((EditText) page.findViewById(R.id.fast_login_phone)).setText(phone);
        ((EditText) page.findViewById(R.id.input_local_verification)).setText(CodeUtils.getInstance().getCode());
        page.findViewById(R.id.send_verification).performClick();
        assertTrue(AppFlow.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    private static void register(FastLoginActivity page, String code) {
        ((EditText) page.findViewById(R.id.fast_login_verification)).setText(code);
        page.findViewById(R.id.comfirm_verification).performClick();
    }

    @Test
    public void aPhoneWithItsSmsCodeGetsAnAccountThatLogsIn() throws Exception {
        FastLoginActivity page = openFastLogin();
        String phone = madeUpPhone();
        sendCode(page, phone, "发送成功");
        String code = new JSONObject(AppFlow.get("https://www.helpdesk.example/stub/sms?mobile=" + phone)).getString("code");
        register(page, code);
        assertTrue(AppFlow.waitUntil(() -> ("kf_ty" + phone).equals(Constant.USER_NAME), 45000));
        assertEquals("140667", Constant.AGENT_ID);
        assertEquals("体验中心", LoginMessage.getInstance().company_name);
        assertEquals("登录中...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text2)).getText().toString());
    }

    @Test
    public void aWrongSmsCodeAndAnEmptyPhoneAreRefused() throws Exception {
        FastLoginActivity page = openFastLogin();
        sendCode(page, "", "手机号为空或者手机号格式不对");
        String phone = madeUpPhone();
        sendCode(page, phone, "发送成功");
        register(page, "000000");
        assertTrue(AppFlow.waitUntil(() -> "手机验证码错误".equals(ShadowToast.getTextOfLatestToast()), 20000));
        AppFlow.runFor(500);
        assertNotEquals("kf_ty" + phone, Constant.USER_NAME);
        assertEquals("发送", ((TextView) page.findViewById(R.id.send_verification)).getText().toString());
    }
}
