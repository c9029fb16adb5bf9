/*
 * Tests the login call path through LoginLoader and HttpClientUtil against the Backend started by
 * AppTestSupport.backend(). login turns the callback API into a synchronous call: it stores the
 * first ResData in an AtomicReference and polls until the value is set. The tests then check the
 * envelope's code and message, the user parsed from it, and the account and user the app caches.
 */
package com.calratro.iot.maintenance.util.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.LoginVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The app's own login path (LoginLoader -> HttpClientUtil) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginLoaderTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        context = RuntimeEnvironment.getApplication();
    }

    private ResData login(String name, String password) {
        // An AtomicReference, because onResult may run on a different thread from the one that
        // polls.
        AtomicReference<ResData> result = new AtomicReference<>();
        new LoginLoader(context, new ResultCallback() {
            @Override
            public void onResult(ResData resData) {
                result.set(resData);
            }

            // onFinish is ignored. A call that finished without ever calling onResult would leave
            // await polling.
            @Override
            public void onFinish() {
            }
        }).login(name, password);
        AppTestSupport.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void goodLoginReturnsTheUserAndSavesTheAccount() {
        ResData res = login("repair01", "Repair@123");
        assertEquals(201, res.getCode());
        // data holds a LoginVO whose depInfo is itself JSON text, hence the two parses. Backend
        // puts userJson there on login.
        UserVO user = JSON.parseObject(JSON.parseObject(res.getData(), LoginVO.class).getDepInfo(), UserVO.class);
        assertEquals("1", user.getRoleType());
        // The account name must be saved under accName in PreferUtil after a good login.
        assertEquals("repair01", BFactoryHelper.getBFactory().getBean(PreferUtil.class).getString("accName", ""));
        UserVO cached = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        assertNotNull(cached);
        assertEquals(user.getOrgName(), cached.getOrgName());
    }

    @Test
    public void wrongPasswordComesBackWithTheServersMessage() {
        ResData res = login("repair01", "wrong-password");
        assertEquals(400, res.getCode());
        assertEquals("用户名或密码错误，请重新输入！", res.getMessage());
    }

    @Test
    public void callWithoutSavedAccountAnswers10007() {
        // No login happens in this test, and Robolectric gives each test fresh app state, so no
        // account is saved when this call runs.
        ResData res = HttpClientUtil.getAuth(context, "http://maintenance.example/api/work_order");
        assertEquals(10007, res.getCode());
    }
}
