package com.talvemex.fqgamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvemex.fqgamesdk.TestServer;
import com.talvemex.fqgamesdk.bean.result.ResultContent;
import com.talvemex.fqgamesdk.bean.result.ResultLoginBody;
import com.talvemex.fqgamesdk.bean.result.ResultRegisterBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilsTest {

    @Test
    public void registersAVisitorThenLogsInWithItsNameAndPassword() {
        ApiRequestBuilder builder = ApiRequestBuilder.getInstance();
        ResultContent<ResultRegisterBody> registered = TestServer.call(o -> RetrofitUtils.getInstance().register(builder.register("", "", "0", ""), o));
        assertEquals("00000", registered.getHead().getResponseCode());
        ResultRegisterBody visitor = registered.getBody();
        assertTrue(visitor.isRegister());
        assertFalse(visitor.getUserName().isEmpty());

        ResultContent<ResultLoginBody> login = TestServer.call(o -> RetrofitUtils.getInstance().login(builder.login(visitor.getUserName(), visitor.getPwd(), "0"), o));
        assertEquals("00000", login.getHead().getResponseCode());
        assertEquals(visitor.getUid(), login.getBody().getUid());

        ResultContent<ResultLoginBody> wrong = TestServer.call(o -> RetrofitUtils.getInstance().login(builder.login(visitor.getUserName(), "WRONG", "0"), o));
        assertEquals("30001", wrong.getHead().getResponseCode());
    }
}
