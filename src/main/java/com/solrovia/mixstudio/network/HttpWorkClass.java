/*
 * Sends HTTP requests to the address held in uri and returns the response body as a String. Every
 * catch block returns an empty string. Request parameters come from the constructors, either
 * copied from a Bundle with each value turned into text or copied from a NameValuePair list, or
 * are replaced later through setPostParams. Two methods use HttpURLConnection and share the sb
 * buffer. Three build a new Apache DefaultHttpClient for each call. The htmlFormat flag is read
 * only by the two HttpURLConnection readers.
 */
package com.solrovia.mixstudio.network;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import com.solrovia.mixstudio.utils.MyLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpWorkClass {
    /**
     * Target address for every call method. The no-argument constructor leaves it empty, so setUri
     * must run before any request.
     */
    private String uri = "";
    /**
     * Stays null with the no-argument constructor. The three Apache methods iterate over it, so
     * setPostParams must supply a list before they run. The two HttpURLConnection methods never
     * read it.
     */
    private ArrayList<NameValuePair> params = null;
    /**
     * When true, the HttpURLConnection readers convert each response line from HTML to styled text
     * and append its plain string form.
     */
    private boolean htmlFormat = false;
    /**
     * This buffer is reused by both HttpURLConnection methods. Each of them clears it when it
     * starts, so one instance should not run two calls at once.
     */
    private StringBuilder sb = new StringBuilder(20000);

    public HttpWorkClass() {
    }

    /**
     * Copies each Bundle entry into a name/value pair. Values pass through string concatenation,
     * so the number 5 becomes "5" and a null value becomes "null". A null Bundle leaves an empty
     * list.
     */
    public HttpWorkClass(String url, Bundle params) {
        this.uri = url;
        this.params = new ArrayList<NameValuePair>();
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                this.params.add(new BasicNameValuePair(key, "" + params.get(key)));
            }
        }
    }

    /**
     * Copies the pair references into a new list, so later changes to the caller's list do not
     * alter this instance's parameters. A null list leaves it empty.
     */
    public HttpWorkClass(String url, List<NameValuePair> ps) {
        this.uri = url;
        this.params = new ArrayList<NameValuePair>();
        if (ps != null) {
            for (NameValuePair p : ps)
                this.params.add(p);
        }
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHtmlFormat(boolean htmlFormat) {
        this.htmlFormat = htmlFormat;
    }

    /**
     * Unlike the constructors, this keeps the caller's list by reference, so both sides share it.
     */
    public void setPostParams(ArrayList<NameValuePair> params) {
        this.params = params;
    }

    /**
     * Issues a GET to uri exactly as given, without adding params, with 60-second connect and read
     * timeouts. Only a 200 reply has its body read. Any other code leaves the cleared buffer
     * empty, so an empty string is returned.
     */
    public String callHttpGetWithUrl() {

        URL httpurl;
        try {
            httpurl = new URL(uri);
            MyLog.d("Request " + uri);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return "";
        }

        HttpURLConnection conn = null;
        sb.delete(0, sb.length());
        try {
            conn = (HttpURLConnection) httpurl.openConnection();
            if (conn != null) {
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);
                conn.setDefaultUseCaches(false);

                // If getResponseCode throws, the code stays 0. The body is then skipped and an
                // empty string is returned.
                int responseCode = 0;
                try {
                    responseCode = conn.getResponseCode();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // The reader uses the platform default charset, which is UTF-8 on Android.
                    InputStreamReader in = new InputStreamReader(conn.getInputStream());
                    BufferedReader br = new BufferedReader(in);
                    while (true) {
                        String line = br.readLine();
                        if (line == null)
                            break;
                        if (htmlFormat)
                            sb.append(Html.fromHtml(line) + "\n");
                        else
                            sb.append(line + "\n");
                    }
                    // Each line was appended with a newline, and the last one is removed here.
                    // Lines "a" and "b" build "a\nb\n" and come back as "a\nb".
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.lastIndexOf("\n"));
                    }
                    br.close();
                }

                conn.disconnect();
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (conn != null) conn.disconnect();
            return "";
        }

        return sb.toString();
    }

    /**
     * Builds the query by hand: each value is URL-encoded, names are not, and every pair ends with
     * "&". For uri U and pairs a=1 and b="x y", the request goes to U?a=1&b=x+y&. The body is
     * returned whatever the status code.
     */
    public String callHttpGetWithParams() {
        HttpClient client = new DefaultHttpClient();
        String getURL = uri + "?";
        for (NameValuePair p : params) {
            getURL += p.getName() + "=" + URLEncoder.encode(p.getValue()) + "&";
        }
        HttpGet get = new HttpGet(getURL);
        MyLog.d("GET : " + getURL);
        HttpResponse responseGet;
        try {
            responseGet = client.execute(get);
            HttpEntity resEntityGet = responseGet.getEntity();
            return EntityUtils.toString(resEntityGet);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on both success and failure. By then the body has already been read into a
            // String, so the client's connections can be released.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Sends params as a UTF-8 form-encoded body to uri. The response body is decoded as UTF-8 and
     * returned whatever the status code.
     */
    public String callHttpPost() {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(uri);
        String getURL = uri + "?";
        for (NameValuePair p : params) {
            getURL += p.getName() + "=" + p.getValue() + "&";
        }
        HttpResponse responsePOST;
        try {
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            responsePOST = client.execute(post);
            HttpEntity resEntity = responsePOST.getEntity();
            return EntityUtils.toString(resEntity, HTTP.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Posts the JSON object's text as a UTF-8 body with a JSON content type and 10-second
     * timeouts. The reply is joined line by line the same way as in callHttpGetWithUrl.
     */
    public String callHttpPostWithJson(JSONObject json) {
        HttpURLConnection conn = null;
        sb.delete(0, sb.length());
        URL url;
        try {
            url = new URL(uri);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return "";
        }

        try {
            conn = (HttpURLConnection) url.openConnection();
            if (conn != null) {
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("content-type", "application/json");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                if (json != null) {
                    Log.d("Request", uri + "?" + json.toString());
                }
                // The body is written and the writer closed before the response code is requested,
                // so the request is complete before the reply is read.
                OutputStreamWriter outWriter = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                PrintWriter myoutput = new PrintWriter(outWriter);
                myoutput.write(json.toString());
                myoutput.flush();
                myoutput.close();

                // An IOException whose message mentions an authentication challenge is mapped to
                // 401, which then reads the error stream. Any other failure leaves the code at 0.
                int responseCode = 0;
                try {
                    responseCode = conn.getResponseCode();
                } catch (IOException e) {
                    String strError = e.getMessage();
                    if (strError.contains("authentication challenge"))
                        responseCode = HttpURLConnection.HTTP_UNAUTHORIZED;

                }
                Log.d("Response", "Code = " + responseCode);
                Log.d("Response", "Messge = " + conn.getResponseMessage());
                InputStreamReader in;
                // Only 200 and 201 read the normal stream. Every other code reads the error
                // stream; without an error body the answer is an empty string.
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED)
                    in = new InputStreamReader(conn.getInputStream());
                else if (conn.getErrorStream() != null)
                    in = new InputStreamReader(conn.getErrorStream());
                else {
                    conn.disconnect();
                    return "";
                }
                BufferedReader br = new BufferedReader(in);
                sb.delete(0, sb.length());
                while (true) {
                    String line = br.readLine();
                    if (line == null)
                        break;
                    if (htmlFormat)
                        sb.append(Html.fromHtml(line) + "\n");
                    else
                        sb.append(line + "\n");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.lastIndexOf("\n"));
                }
                br.close();
            }
            conn.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
            if (conn != null) conn.disconnect();
            return "";
        }
        return sb.toString();
    }


    /**
     * Uploads the file at path stFile as a multipart part named "upload" and adds each param as a
     * UTF-8 plain-text part. Returns the response body as text. Any exception while building or
     * sending yields an empty string.
     */
    public String callHttpPostWithFile(String stFile) {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(uri);

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            File file = new File(stFile);
            FileBody fileBody = new FileBody(file);
            builder.addPart("upload", fileBody);

            // Text built only for the log line. The request itself carries the params as parts.
            String logUri = uri;
            for (NameValuePair p : params) {
                builder.addTextBody(p.getName(), p.getValue(), ContentType.create("text/plain", Charset.forName("UTF-8")));
                logUri += p.getName() + "=" + p.getValue() + "&";
            }
            MyLog.d("Upload Request : " + logUri);

            post.setEntity(builder.build());

            HttpResponse responsePOST = client.execute(post);
            HttpEntity resEntity = responsePOST.getEntity();
            String strResponse = EntityUtils.toString(resEntity);
            client.getConnectionManager().shutdown();
            MyLog.d("Upload Response : " + strResponse);
            return strResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
