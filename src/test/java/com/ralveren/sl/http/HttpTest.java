/*
 * Checks the HTTP layer against the server: the session cookies from account/init, RSA encryption
 * of request text, error statuses reaching ResultCallback.onError, and the scheme on the stored
 * gate address. The first test needs initSession beforehand. The others post a request to a
 * nonexistent path, or save a gate URL and read it back through Resource.
 */
package com.ralveren.sl.http;

import android.util.Base64;

import com.ralveren.sl.StubServerTest;
import com.ralveren.sl.http.base.JsonRequestCallback;
import com.ralveren.sl.http.base.ResultCallback;
import com.ralveren.sl.http.base.ServerResult;
import com.ralveren.sl.res.Resource;
import com.ralveren.sl.utils.RSAUtil;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.xutils.http.RequestParams;
import com.ralveren.sl.utils.xutils.x;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HttpTest extends StubServerTest {

    /** account/init's cookies reach CodeParams, and RSAUtil's blocks decrypt back with the server's private key. */
    @Test
    public void sessionCookiesAndCodeEncryption() throws Exception {
        initSession();
        assertFalse(CodeParams.getSigKey().isEmpty());
        assertEquals(server.state().sessionForSid(CodeParams.getSid()).sigKey, CodeParams.getSigKey());

        // "remark=" plus block0 to block29 comes to 207 characters, more than one PKCS#1 block can
        // hold, so RSAUtil has to split the text.
        StringBuilder text = new StringBuilder("remark=");
        for (int i = 0; i < 30; i++) {
            text.append("block").append(i);
        }
        byte[] sealed = Base64.decode(RSAUtil.encryptByPublic(text.toString()), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, server.state().rsaKeyPair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Each ciphertext block is taken to be 128 bytes; each is decrypted on its own and the
        // plaintexts are joined in order.
        for (int i = 0; i < sealed.length; i += 128) {
            plain.write(cipher.doFinal(Arrays.copyOfRange(sealed, i, i + 128)));
        }
        assertEquals(text.toString(), plain.toString("UTF-8"));
    }

    /** A non-2xx answer ends in JsonRequestCallback's error path with the HTTP status. */
    @Test
    public void errorStatusReachesTheErrorPath() throws Exception {
        // A one-slot array lets the anonymous callback write the result; 0 means no answer yet,
        // and -1 marks a wrong turn into the success path.
        final int[] code = {0};
        x.http().post(new RequestParams("http://api.example/no/such/path/"), new JsonRequestCallback<>("missing", ServerResult.class, new ResultCallback<ServerResult>() {
            @Override
            public void onSuccess(ServerResult result) {
                code[0] = -1;
            }

            @Override
            public void onError(int errCode, String message) {
                code[0] = errCode;
            }
        }));
        waitFor("the answer", () -> code[0] != 0);
        assertEquals(404, code[0]);
    }

    /** A gate address without a scheme is reached over http; one with http or https keeps its own. */
    @Test
    public void gateUrlKeepsItsScheme() {
        SharedPreferencesUtil.saveGateUrl("gate.example");
        // A trailing slash is added in both cases.
        assertEquals("http://gate.example/", Resource.getGateUrl());
        SharedPreferencesUtil.saveGateUrl("https://gate.example");
        assertEquals("https://gate.example/", Resource.getGateUrl());
    }
}
