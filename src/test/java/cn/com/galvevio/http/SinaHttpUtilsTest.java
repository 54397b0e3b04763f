/*
 * Checks the request rules of SinaHttpUtils. Parameters become a UTF-8, form-encoded query that is
 * joined to a URL with exactly one separator. Gzip and plain replies read to the same JSON, and a
 * bad host or a null client maps to ParamsError. The network cases use the app's shared HttpClient
 * against the server the tests run with.
 */
package cn.com.galvevio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.galvevio.uefa.client.ClientManager;
import cn.com.galvevio.uefa.client.Format;

/** The request rules that every client call rests on. */
@RunWith(RobolectricTestRunner.class)
public class SinaHttpUtilsTest {

	private static final String OLD_OR_NEW = "http://m.galvevio.com.cn/iframe/7/2013/0118/29.html";

	@Test
	public void urlGetsOneSeparatorAndUtf8EncodedParams() {
		// The space in the first value becomes "+", and the "&" inside "1&2" becomes %26, so a
		// value can never split into two parameters.
		List<NameValuePair> params = Arrays.<NameValuePair> asList(new BasicNameValuePair("q", "欧冠 决赛"),
				new BasicNameValuePair("a", "1&2"));
		String p = "q=%E6%AC%A7%E5%86%A0+%E5%86%B3%E8%B5%9B&a=1%262";
		assertEquals(p, SinaHttpUtils.getParamsString(params));
		// getURL adds "?" only when the URL has none, and "&" only when a query exists that does
		// not already end in "&"; null params return the URL unchanged.
		assertEquals("http://h/x?" + p, SinaHttpUtils.getURL("http://h/x", params));
		assertEquals("http://h/x?" + p, SinaHttpUtils.getURL("http://h/x?", params));
		assertEquals("http://h/x?k=v&" + p, SinaHttpUtils.getURL("http://h/x?k=v", params));
		assertEquals("http://h/x?k=v&" + p, SinaHttpUtils.getURL("http://h/x?k=v&", params));
		assertEquals("http://h/x", SinaHttpUtils.getURL("http://h/x", null));
	}

	@Test
	public void gzipAndPlainRepliesReadAlike() {
		SinaHttpResponse zipped = SinaHttpUtils.httpGetWithZip(ClientManager.getInstance().getHttpClient(), OLD_OR_NEW);
		DefaultHttpClient plainClient = new DefaultHttpClient();
		// Stripping Accept-Encoding from every request makes the server answer uncompressed, so
		// equal JSON from both clients shows that the unzip path and the plain path read alike.
		plainClient.addRequestInterceptor((request, context) -> request.removeHeaders("Accept-Encoding"));
		SinaHttpResponse plain = SinaHttpUtils.httpGetWithZip(plainClient, OLD_OR_NEW);
		assertEquals(SinaHttpResponse.Success, zipped.getStatusCode());
		assertEquals(SinaHttpResponse.Success, plain.getStatusCode());
		// Spaces are removed so that only the content, not the server's formatting, is compared.
		assertEquals("{\"showold\":\"0\"}", zipped.getJson().replace(" ", ""));
		assertEquals(plain.getJson(), zipped.getJson());
	}

	@Test
	public void badRequestsAreParamsErrorsAndOtherHttpCodesPassThrough() {
		HttpClient client = ClientManager.getInstance().getHttpClient();
		// A host containing a space gives ParamsError rather than NetError. A null client gives
		// ParamsError with null JSON instead of throwing.
		assertEquals(SinaHttpResponse.ParamsError, SinaHttpUtils.httpGetWithZip(client, "http://bad host/").getStatusCode());
		SinaHttpResponse noClient = SinaHttpUtils.httpGetWithZip(null, OLD_OR_NEW);
		assertEquals(SinaHttpResponse.ParamsError, noClient.getStatusCode());
		assertNull(noClient.getJson());
		// the stand-in serves the hot push as json only
		assertEquals(400, ClientManager.getInstance().getLivePush(Format.xml).getCode());
	}
}
