/*
 * Drives OnlineParameterRequest through four server replies and checks what its getters report
 * after each fetch. A 500 reply leaves every switch off. A full encrypted config turns the
 * switches on and exposes its nested values. A second config with the web switch off and an
 * unlisted ad type is expected to reset the values from the previous fetch, not keep them. A reply
 * holding only the splash key leaves splash off.
 */
package com.quarolor.wmlsdq.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import testsupport.TestServer;
import zsjh.advertising.system.utils.EncryptionAES;

import static org.junit.Assert.*;


@RunWith(RobolectricTestRunner.class)
public class OnlineParameterRequestTest {

    /**
     * Matched against the request line. This only works because the fetch reaches TestServer
     * through the JVM HTTP proxy settings, which put the full host and path into that line.
     */
    private static final String URL = "api.params.example/zsjh/granddream/com.quarolor.wmlsdq";

    /**
     * Builds the reply as encrypted JSON. webSwitch fills 网页链接开关, adType goes inside the nested
     * 广告设置 string, and vivoVersions goes into the version of the single 广告渠道 entry. All other keys
     * are fixed.
     */
    private static String params(String webSwitch, int adType, String vivoVersions) throws Exception {
        return EncryptionAES.Encrypt("{'data':{'导量设置':'1','网页链接':'http://www.example.com/novel','网页链接开关':'" + webSwitch
                + "','开屏设置':'1','弹窗开':'给个好评|去评价|取消','开启弹窗渠道':'VIVOMarket|OPPOMarket',"
                + "'广告设置':\"{'adType':" + adType + ",'splashAd':1}\",'广点通参数':\"{'appId':'1101152570','nativeId':'5000709048439488'}\","
                + "'广告渠道':\"[{'channel':'VIVOMarket','version':'" + vivoVersions + "'}]\"}}");
    }

    /**
     * Runs initRequest on its own thread and joins it, so the assertions see whatever initRequest
     * stored before it returned.
     */
    private static void fetch(OnlineParameterRequest request) throws InterruptedException {
        Thread thread = new Thread(request::initRequest);
        thread.start();
        thread.join();
    }

    @Test
    public void answersFromTheFetchedParameters() throws Exception {
        // Runs first, since SharedPreUtils passes its static Context on to every read and write.
        SharedPreUtils.init(RuntimeEnvironment.getApplication());
        OnlineParameterRequest request = OnlineParameterRequest.getInstance();
        try (TestServer server = new TestServer()) {
            // With a 500 reply, ad type is expected to stay 0 and the splash, web and lead-in
            // switches to stay off.
            server.route(URL, new MockResponse().setResponseCode(500));
            fetch(request);
            assertEquals(0, request.getAdType());
            assertFalse(request.SplashADSwitch());
            assertFalse(request.isOpenWeb());
            assertFalse(request.LeadingInSwitch());

            // The full config: ad type 2, the appId and nativeId from 广点通参数, splash, web and
            // lead-in switches on, the web link, the first |-separated part of 弹窗开 as alert text,
            // and 开启弹窗渠道 split on | into two channels.
            server.route(URL, params("1", 2, "1.0|1.1"));
            fetch(request);
            assertEquals("POST", server.request(URL).getMethod());
            assertEquals(2, request.getAdType());
            assertEquals("1101152570", request.getGdtAppId());
            assertEquals("5000709048439488", request.getGdtNativeAdId());
            assertTrue(request.SplashADSwitch());
            assertTrue(request.isOpenWeb());
            assertEquals("http://www.example.com/novel", OnlineParameterRequest.getWebUrl());
            assertTrue(request.LeadingInSwitch());
            assertTrue(request.AlertSwitch());
            assertTrue(request.isEvaluateAlert());
            assertEquals("给个好评", request.getAlertText());
            assertArrayEquals(new String[]{"VIVOMarket", "OPPOMarket"}, OnlineParameterRequest.getAlertList());

            // Web switch 0, ad type 7 and a single version: ad type is expected to drop from 2 to
            // 0, and splash, alert and web to turn off.
            server.route(URL, params("0", 7, "1.0"));
            fetch(request);
            assertEquals(0, request.getAdType());
            assertFalse(request.SplashADSwitch());
            assertFalse(request.AlertSwitch());
            assertFalse(request.isOpenWeb());

            // With only 开屏设置 set to 1, splash is still expected off, so that key alone does not
            // switch it on.
            server.route(URL, EncryptionAES.Encrypt("{'data':{'开屏设置':'1'}}"));
            fetch(request);
            assertFalse(request.SplashADSwitch());
        }
    }
}
