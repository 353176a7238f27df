/*
 * Runs SMS login over channel/login_utils against URSdk, whose static state is reset before each
 * test so a queued failure or a sent code cannot leak between tests. The tests call sendSmsVerify
 * and checkSmsVCode and compare the answered maps. After URSdk.failNext, the next call answers
 * with the plugin's own code for that URSdk error, and the tests check those mappings for both
 * methods.
 */
package com.youdao.ucourse_teacher.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.youdao.ucourse_teacher.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Job 11: SMS login on channel/login_utils through the URS sign-in stand-in, and its error-code mapping. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlutterPluginTest {
    private static final String CHANNEL = "channel/login_utils";
    private static final String PHONE = "13800138000";
    private AppHost host;

    @Before
    public void setUp() {
        URSdk.reset();
        host = AppHost.start();
    }

    @Test
    public void smsLoginAnswersTokenAndAppId() {
        // Before any login there is no token, so the call answers code 1 and no data.
        assertEquals(Map.of("code", 1), host.call(CHANNEL, "getUrsTokenAndAppId", null).value);
        assertEquals(Map.of("code", 0), host.call(CHANNEL, "sendSmsVerify", PHONE).value);
        // A wrong code is refused with 200 before the right one is tried.
        assertEquals(Map.of("code", 200), check("000000x"));

        // lastSmsCode gives the code sent to PHONE. Checking it logs in, and the answer carries
        // the same token and id that NEConfig then holds.
        Map<String, Object> login = check(URSdk.lastSmsCode(PHONE));
        assertNotNull(NEConfig.getToken());
        Map<String, Object> data = Map.of("token", NEConfig.getToken(), "appId", NEConfig.getId());
        assertEquals(Map.of("code", 0, "data", data), login);
        // After login, getUrsTokenAndAppId answers exactly what the login answered.
        assertEquals(login, host.call(CHANNEL, "getUrsTokenAndAppId", null).value);
        // the stand-in's own refusal of an ill-formed number
        assertEquals(Map.of("code", 100), host.call(CHANNEL, "sendSmsVerify", "123").value);
    }

    @Test
    public void sendSmsMapsSdkErrors() {
        // Each pair is a URSdk error code and the code the plugin answers. An unlisted code such
        // as 999 falls to 104, and 4301, 4302 and 4401 pass through unchanged.
        int[][] codes = {{401, 100}, {422, 102}, {602, 102}, {635, 102}, {2002, 103}, {412, 106}, {413, 101},
                {414, 107}, {4301, 4301}, {4302, 4302}, {4401, 4401}, {999, 104}};
        for (int[] code : codes) {
            assertEquals("error " + code[0], Map.of("code", code[1]), sendFailing(code[0], "x"));
        }
        // Error 411 reads its data as space-separated parts, each taking the text after a colon.
        // "a:123 b:456" gives 123 and 456. "a:1:2 b:456" empties only sendCode. A lone "a:123"
        // empties both, and null data falls back to 104.
        assertEquals(Map.of("code", 105, "data", Map.of("sendCode", "123", "sendNumber", "456")),
                sendFailing(411, "a:123 b:456"));
        assertEquals(Map.of("code", 105, "data", Map.of("sendCode", "", "sendNumber", "456")),
                sendFailing(411, "a:1:2 b:456"));
        assertEquals(Map.of("code", 105, "data", Map.of("sendCode", "", "sendNumber", "")),
                sendFailing(411, "a:123"));
        assertEquals(Map.of("code", 104), sendFailing(411, null));
    }

    @Test
    public void checkSmsCodeMapsSdkErrors() {
        // checkSmsVCode maps the same URSdk codes differently from sendSmsVerify, for example 413
        // to 200 and 401 to 1.
        int[][] codes = {{4301, 4301}, {4302, 4302}, {4401, 4401}, {415, 203}, {412, 201}, {413, 200},
                {422, 202}, {602, 202}, {635, 202}, {401, 1}};
        for (int[] code : codes) {
            URSdk.failNext(code[0], "error");
            assertEquals("error " + code[0], Map.of("code", code[1]), check("123456"));
        }
        // A null error message still maps 413 to 200.
        URSdk.failNext(413, null);
        assertEquals(Map.of("code", 200), check("123456"));
    }

    /**
     * Queues one failure, then sends a code to PHONE and returns the answer's value.
     */
    private Object sendFailing(int errorCode, String data) {
        URSdk.failNext(errorCode, data);
        return host.call(CHANNEL, "sendSmsVerify", PHONE).value;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> check(String code) {
        Map<String, String> args = new HashMap<>();
        args.put("phone", PHONE);
        args.put("code", code);
        return (Map<String, Object>) host.call(CHANNEL, "checkSmsVCode", args).value;
    }
}
