/*
 * Translates the text of each incoming chat message into English over HTTP, then broadcasts the
 * message. invoke reads the "msg" field, passes it to translate, writes back the translation
 * followed by the original in parentheses, and pushes the message to clients through the
 * destination's message service. translate returns the untranslated text when the request fails or
 * the service reports an error.
 */
package webdb.chat;

import flex.messaging.io.amf.ASObject;
import flex.messaging.messages.Message;
import flex.messaging.services.MessageService;
import flex.messaging.services.messaging.adapters.ActionScriptAdapter;

import java.io.IOException;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;

public class ChatTranslationAdapter extends ActionScriptAdapter
{
	 public Object invoke(Message message) {       
         ASObject msgBody = (ASObject)message.getBody();
         String originalMsg = (String)msgBody.get("msg");
         String translatedMsg = translate(originalMsg);
         // For example, "hola" becomes "hello (hola)"; if translation fails it becomes "hola
         // (hola)".
         String msg = translatedMsg + " (" + originalMsg + ")";
         msgBody.put("msg", msg);
         message.setBody(msgBody);
       
         MessageService msgService = (MessageService)getDestination().getService();
         msgService.pushMessageToClients(message, true);
         
         return null;
	 }
	 
	 
	 private String translate(String originalMsg)
	 {
		 // The translate.url system property overrides the default endpoint.
		 GetMethod get = new GetMethod(System.getProperty("translate.url", "http://ajax.googleapis.com/ajax/services/language/translate"));
		 NameValuePair q = new NameValuePair("q", originalMsg); // Original Text
		 NameValuePair langpair = new NameValuePair("langpair", "|en"); // from any language, to English
		 NameValuePair v = new NameValuePair("v", "1.0");
		 NameValuePair[] queryString = {q, langpair, v};
		 get.setQueryString(queryString);
		
		 HttpClient client = new HttpClient();
		 try {
			int status = client.executeMethod(get);
			if (status != HttpStatus.SC_OK) {
				return originalMsg;
			}
			String res = get.getResponseBodyAsString();
			
			JSONObject json = JSONObject.fromObject(res);
			
			// The service reports its own status inside the JSON body, separately from the HTTP
			// status.
			if (json.getInt("responseStatus") != HttpStatus.SC_OK) {
				return originalMsg;
			}
			
			return json.getJSONObject("responseData").getString("translatedText");
			
		} catch (IOException e) {
			return originalMsg;
		} finally {
			// Runs on every path, including the early returns, so the connection is always
			// released.
			get.releaseConnection();
		}
	 }
}
