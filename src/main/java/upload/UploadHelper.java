/*
 * Sends documents to the server by HTTP multipart POST, either in one request or in chunks that
 * can start at an offset. postFileAndReadResponse posts the whole file, with optional progress
 * reporting, and returns the response body as text. uploadReliable posts successive slices with a
 * position field and the session cookies, and returns an ImageSourceType for the outcome.
 * classifyUploadError maps the exceptions uploadReliable hits to such a result. Each request uses
 * its own AndroidHttpClient, closed after that request.
 */
package upload;

import app.database.PearlUtils;
import app.net.CookieStore;
import app.tree.ItemType;
import app.tree.NodeId;
import app.tree.PageModel;

import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.service.upload.DocumentUploadService;

import android.net.http.AndroidHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

import util.files.StreamUtils;

public abstract class UploadHelper {
  // Number of bytes sent per request by uploadReliable (6 MiB).
  private static final int CHUNK_SIZE = 6291456;

  /**
   * Logs first, then maps by exception type: UserTable gives PEARL_DELETED, FileNotFoundException
   * and SecurityException give KO, and anything else, including any other IOException, gives
   * UNKNOWN.
   */
  public static ImageSourceType classifyUploadError(ResourceInfo resourceInfo, Exception exception) {
    PearlUtils.logTaggedReversed(resourceInfo, "error uploading document");
    ImageSourceType result;
    if (exception instanceof UserTable) {
      result = ImageSourceType.PEARL_DELETED;
    }
    else if (exception instanceof FileNotFoundException) {
      result = ImageSourceType.KO;
    }
    else if (exception instanceof SecurityException) {
      result = ImageSourceType.KO;
    }
    else {
      result = ImageSourceType.UNKNOWN;
    }
    return result;
  }

  public static String postFileAndReadResponse(File inputFile, String inputUrl,
    Map<String, String> paramsMap, boolean notifyUploadProgressListener) {
    PearlUtils.toLogString("Uploading file ", inputFile, "with size", inputFile.length(), "to url ", inputUrl);
    AndroidHttpClient httpClient = AndroidHttpClient.newInstance("UploadHelper");
    BasicHttpContext httpContext = new BasicHttpContext();
    HttpPost httpPost = new HttpPost(inputUrl);
    String httpResponse = null;
    MultipartEntity entity;
    NodeId documentId = null;
    try {
      // Long.parseLong throws NumberFormatException for a null string too, so a missing or
      // non-numeric urlId leaves documentId null.
      documentId = new NodeId(Long.parseLong(paramsMap.get("urlId")));
    }
    catch (NumberFormatException e) {
      // the document id is optional here
    }
    HttpResponse response = null;
    try {
      if (notifyUploadProgressListener) {
        entity = new ProgressMultipartEntity(
          HttpMultipartMode.BROWSER_COMPATIBLE,
          new UploadProgressListener(documentId, 1));
      }
      else {
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
      }
      // The file goes in the "data" part, and every paramsMap entry follows as a text part under
      // its own key.
      entity.addPart("data", new FileBody(inputFile));
      for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
        entity.addPart(entry.getKey(), new StringBody(entry.getValue()));
      }
      httpPost.setEntity(entity);
      response = httpClient.execute(httpPost, httpContext);
      PearlUtils.toLogString(
        "post document response", response);
    }
    catch (IOException e) {
      PearlUtils.logTaggedReversed(inputFile, "error uploading document");
    }
    // When executing failed, there is no response and an empty string is returned; when a response
    // arrives but reading its body fails, null is returned instead.
    if (response != null) {
      InputStream inputStream = null;
      StringWriter writerInput = null;
      try {
        inputStream = response.getEntity().getContent();
        writerInput = new StringWriter();
        // The body is decoded as UTF-8 regardless of any charset the response declares.
        StreamUtils.copy(inputStream, writerInput, Charset.forName("UTF-8"));
        httpResponse = writerInput.toString();
        PearlUtils.toLogString("parsed response", httpResponse);
      }
      catch (IOException e) {
        PearlUtils.logString("error parsing document upload response");
      }
      finally {
        StreamUtils.closeQuietly(inputStream);
        StreamUtils.closeQuietly(writerInput);
      }
    }
    else {
      PearlUtils.logObject("fail parseResponseAsString:  null httpResponse");
      httpResponse = "";
    }
    httpClient.close();
    return httpResponse;
  }

  /**
   * Uploads the document in chunks, starting at startPosition. Stops at the first chunk that
   * does not succeed, or when the document has been deleted meanwhile.
   */
  public static ImageSourceType uploadReliable(DocumentUploadService context, ResourceInfo resourceInfo, String inputUrl,
    HashMap<String, String> paramsMap, int startPosition) {
    long documentSize = resourceInfo.length;
    PearlUtils.toLogString("uploadReliable: Uploading " + documentSize / 1024 + " Ko of data");
    ImageSourceType result = ImageSourceType.NONE;
    String urlId = paramsMap.get("urlId");
    // Without urlId, no request is made and KO is returned; a non-numeric urlId makes the parse
    // below throw.
    if (urlId == null) {
      return ImageSourceType.KO;
    }
    NodeId docKey = new NodeId(Long.parseLong(urlId));
    // The cookie header is built once and sent on every chunk request.
    final String cookieHeader = CookieStore.instance.buildCookieHeader();
    int position = startPosition;
    // If startPosition already reaches the document length, no request is made and NONE is
    // returned.
    while (position < documentSize) {
      AndroidHttpClient httpClient = AndroidHttpClient.newInstance("UploadHelper");
      BasicHttpContext httpContext = new BasicHttpContext();
      PearlUtils.toLogString("uploadNewChunk from", position, "for document with length", documentSize);
      HttpPost httpPost = new HttpPost(inputUrl);
      MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
      result = ImageSourceType.OK;
      // Each chunk is the remaining bytes capped at CHUNK_SIZE. Example: a 15,000,000-byte
      // document sent from 0 goes out as 6,291,456 bytes at 0, 6,291,456 at 6,291,456 and
      // 2,417,088 at 12,582,912.
      int chunkSize = (int) (documentSize - position);
      if (chunkSize > CHUNK_SIZE) {
        chunkSize = CHUNK_SIZE;
      }
      entity.addPart("data", new ChunkBody(context, resourceInfo, paramsMap, position, chunkSize));
      try {
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
          entity.addPart(entry.getKey(), new StringBody(entry.getValue()));
        }
        // The chunk's offset travels in its own "position" part alongside the regular params.
        entity.addPart("position", new StringBody(String.valueOf(position)));
        httpPost.addHeader("Cookie", cookieHeader);
        httpPost.setEntity(entity);
        PearlUtils.toLogString("executing request", position);
        HttpResponse response = httpClient.execute(httpPost, httpContext);
        int statusCode = response.getStatusLine().getStatusCode();
        PearlUtils.toLogString("response code", statusCode);
        result = ImageSourceType.fromStatusCode(statusCode);
        // Only a KO status reads the response body, for the log; consumeContent on the request
        // entity runs below whether or not the request succeeded.
        if (ImageSourceType.KO.equals(result)) {
          String errorMessage = EntityUtils.toString(response.getEntity());
          PearlUtils.logSerializable("An issue occurred while uploading a file.");
          PearlUtils.logSerializablePair("Input URL: ", inputUrl);
          PearlUtils.logSerializablePair("Error: ", errorMessage);
        }
      }
      catch (SecurityException e) {
        result = classifyUploadError(resourceInfo, e);
      }
      catch (IOException e) {
        result = classifyUploadError(resourceInfo, e);
      }
      finally {
        try {
          entity.consumeContent();
        }
        catch (IOException e) {
          PearlUtils.logObject(e);
        }
      }
      PearlUtils.toLogString("chunk upload finished, response for this chunk:", result);
      httpClient.close();
      // Advancing by CHUNK_SIZE rather than chunkSize is enough because only the last chunk is
      // shorter, and after it position passes documentSize and the loop ends.
      position = position + CHUNK_SIZE;
      if (ImageSourceType.OK.equals(result)) {
        // After each successful chunk, the page's upload state is checked, so a document deleted
        // mid-upload stops the loop with PEARL_DELETED even though that chunk itself succeeded.
        PageModel page = DocumentUploadService.findPage(docKey);
        if (page != null && ItemType.DELETED_DOCUMENT.equals(page.uploadState)) {
          //document has been deleted during upload
          result = ImageSourceType.PEARL_DELETED;
          break;
        }
      }
      else {
        // upload failed
        break;
      }
    }
    return result;
  }
}
