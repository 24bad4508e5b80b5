/*
 * Builds request URLs by decrypting Base64 ciphertext fields and appending path segments, fetches
 * them over HTTP and returns the body wrapped in a JSONObject envelope. Each public fetch method
 * decrypts one URL field, records the final URL in lastUrl, then hands it to fetchJson. fetchJson
 * checks connectivity, follows one manual redirect, reads the body and reports either success or a
 * localized failure message. The decryption key is derived from GlobalApplication's signature
 * hash, so every URL depends on that value.
 */
package app.api;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;

import app.model.CachedResponse;
import app.model.InningsState;

import app.util.AppUtils;

import com.velvirix.cricketapp.R;
import com.velvirix.cricketapp.application.GlobalApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CricketApi {

    /**
     * Most recent URL requested. Each public fetch method assigns it before calling fetchJson, so
     * it holds the URL even when that request failed.
     */
    String lastUrl;

    private Context context;
    private Resources resources;

    /**
     * Base64 AES ciphertext that decrypt turns into text before use. baseUrl and scorecardUrl are
     * prefixes extended with a match id or data path, and detailsUrl is extended with a news id;
     * the rest are used whole.
     */
    private String matchesUrl = "R0n5XaYr+EMpRPVmlM8NzEXbwBr7VUTEywuKqTAQ5ny71LU5rsnQwikzYEx6x9DAcyhBhAd0d4AYWgIE4vh8tA==",
            detailsUrl = "R0n5XaYr+EMpRPVmlM8NzEXbwBr7VUTEywuKqTAQ5ny71LU5rsnQwikzYEx6x9DAayTfjUKv6VGzpSPQoce7EA==",
            seriesUrl = "R0n5XaYr+EMpRPVmlM8NzOQmetcoCIgvrM8BzpUIa4YWdr6zgCg6kbzOYtJej+t6l+YluUTP0nNgRF8jJ7+gDg==",
            liveUrl = "R0n5XaYr+EMpRPVmlM8NzOQmetcoCIgvrM8BzpUIa4YH4yoOOiW/VuWImsEql1DLr9HgUi2UQfsUTXZxhr+s7A==",
            scorecardUrl = "R0n5XaYr+EMpRPVmlM8NzOQmetcoCIgvrM8BzpUIa4Z2fJMkz54MdJtPJ82OXX60",
            baseUrl = "R0n5XaYr+EMpRPVmlM8NzFLSWV29/TsKWwPOVP5+SAd5ADJY+ChhDsnOP2ulEAGT",
            infoUrl = "R0n5XaYr+EMpRPVmlM8NzOQmetcoCIgvrM8BzpUIa4Ze+OBhs5Hdax1njseqL4Tyl+YluUTP0nNgRF8jJ7+gDg==";

    /**
     * Static, so it applies to every instance. When it is false, decrypt returns its input
     * unchanged, which lets the fields hold plain URLs.
     */
    private static boolean encrypted = true;

    public CricketApi(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    // Returns {is_success, results} on success or {is_success, message} on failure;
    // when jsonObject is false the body is parsed as an array and stored under "data".
    private JSONObject fetchJson(String requestUrlPath, String requestMethod, boolean jsonObject) {
        // Fails early without a connection, returning the same failure envelope that fetchJson
        // builds below.
        if(!AppUtils.isNetworkAvailable(context)) {
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put("is_success",false);
                jsonObject1.put("message",resources.getString(R.string.alert_no_network));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject1;
        }

        String errorCode;
        JSONObject jsonOutput = null;
        try {
            URL url = new URL(requestUrlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(requestMethod);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setInstanceFollowRedirects(true);
            // setFollowRedirects is static and changes the default for every HttpURLConnection
            // created afterwards in the process, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            boolean redirect = false;

            // normally, 3xx is redirect
            int status = conn.getResponseCode();
            // A 301, 302 or 303 that still reaches here is re-requested once by hand below. Any
            // other non-200 status goes straight to reading, where getInputStream throws for error
            // codes and the failure path is taken.
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER)
                    redirect = true;
            }

            if (redirect) {
                // get redirect url from "location" header field
                String newUrl = conn.getHeaderField("Location");

                // get the cookie, if any
                String cookies = conn.getHeaderField("Set-Cookie");

                // open the new connnection again
                conn = (HttpURLConnection) new URL(newUrl).openConnection();
                // The new connection keeps the default GET method and carries the first response's
                // cookies. Only this one hop is handled by hand.
                conn.setRequestProperty("Cookie", cookies);
                conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
                conn.addRequestProperty("User-Agent", "Mozilla");
                conn.addRequestProperty("Referer", "google.com");
            }


            try {
                BufferedReader input = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = input.readLine()) != null) {
                    builder.append(line);
                }
                // Example: a body of [1,2] with jsonObject false becomes {"data":[1,2]}, which is
                // then placed under "results" in the envelope.
                if (jsonObject) {
                    jsonOutput = new JSONObject(builder.toString());
                } else {
                    jsonOutput = new JSONObject();
                    jsonOutput.put("data", new JSONArray(builder.toString()));
                }
                input.close();
                // An empty errorCode marks success for the check below; any other value is an
                // exception's text.
                errorCode = "";
            } catch (IOException e) {
                e.printStackTrace();
                errorCode = e.toString();
            }
        } catch (Exception e) {
            // A JSONException from parsing a non-JSON body also lands here, because the inner
            // block catches only IOException.
            errorCode = e.toString();
            e.printStackTrace();
        }
        JSONObject jsonObject1 = new JSONObject();
        try {
            if (errorCode.equals("")) {
                jsonObject1.put("is_success", true);
                jsonObject1.put("results", jsonOutput);
            } else {
                jsonObject1.put("is_success", false);
                // Only an unknown host is reported as no network. Every other failure, including
                // bad JSON and HTTP errors, gets the generic message.
                jsonObject1.put("message", errorCode.contains("java.net.UnknownHostException") ? resources.getString(R.string.alert_no_network) : resources.getString(R.string.alert_something_wrong));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject1;

    }

    public CachedResponse getMatchCommentary(InningsState match) {
        // The match id supplies the URL segment. The result is paired with the same match
        // object in CachedResponse.
        String requestUrlPath = lastUrl = decrypt(baseUrl) + match.getMatchId() + "/commentary.json";
        return new CachedResponse(fetchJson(requestUrlPath, "GET", true), match);
    }

    /**
     * Derives a 256-bit AES key from the SHA-256 of the signature hash and decrypts the Base64
     * input with the provider's default AES transformation. Any failure leaves output null, so new
     * String(null) throws and the input string is returned unchanged. Those characters, having no
     * protocol, then fail as a URL in fetchJson and produce the generic message.
     */
    public String decrypt(String str) {
        if(!encrypted) {
            return str;
        }

        SecretKeySpec aesKey = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // The trimmed hash text is the only key input, so a different signature gives a
            // different key and decryption fails.
            messageDigest.update(("" + GlobalApplication.getSignatureHash().trim()).getBytes());
            aesKey = new SecretKeySpec(messageDigest.digest(), "AES");
        } catch (Exception e) {
        }
        byte[] output = null;

        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            output = cipher.doFinal(Base64.decode(str.getBytes(), Base64.DEFAULT));

        } catch (Exception e) {
        }

        try {
            return new String(output);
        } catch (Exception e) {
            return str;
        }
    }

    public JSONObject getNews() {
        return fetchJson(lastUrl = decrypt(matchesUrl), "GET", true);
    }

    public JSONObject getSeries() {
        // Series and archive respond with a JSON array, so they are read with jsonObject false.
        return fetchJson(lastUrl = decrypt(seriesUrl), "GET", false);
    }

    public JSONObject getCommentary(String matchId) {
        String requestUrlPath = lastUrl = decrypt(baseUrl) + matchId + "/commentary.json";
        return fetchJson(requestUrlPath, "GET", true);
    }

    public JSONObject getArchive() {
        return fetchJson(lastUrl = decrypt(infoUrl), "GET", false);
    }

    public JSONObject getScorecard(String dataPath) {
        // dataPath is joined directly to scorecard.json, so it must end with its own separator: a
        // dataPath of x/ gives prefix + x/scorecard.json.
        String requestUrlPath = lastUrl = decrypt(scorecardUrl) + dataPath + "scorecard.json";
        return fetchJson(requestUrlPath, "GET", true);
    }

    public JSONObject getLive() {
        return fetchJson(lastUrl = decrypt(liveUrl), "GET", true);
    }

    public JSONObject getNewsDetails(String newsId) {
        // newsId is appended with no separator, so the decrypted prefix must already end where the
        // id belongs.
        return fetchJson(lastUrl = decrypt(detailsUrl) + newsId, "GET", true);
    }
}
