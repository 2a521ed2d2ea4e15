/*
 * Fetches book data over HTTP from one server and turns it into JItemList records: a JSON
 * directory of books, per-book class and chapter lists as plain text, and single chapter texts.
 * Every request URL except the directory one is built by native methods from the base URL, so the
 * JNI library is loaded with the class and initJniInf runs in each constructor. The fill methods
 * share one pattern: GET the body, parse it while appending items to the caller's list, and report
 * a JFillStatus, http_link_error when no stream came back and fill_error when reading or parsing
 * failed.
 */
package com.dradator.websearch;

import android.util.Log;

import com.dradator.util.JTextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSearchEngine {
  /**
   * The prefix for content.php and image.php. It is joined by plain concatenation, so it must end
   * with whatever separator the server path needs.
   */
  private String szBaseUrl;
  /**
   * The book directory is fetched from the base URL itself.
   */
  private String szDirectoryListUrl;

  /**
   * Milliseconds, used by http_get and LoadHttpStreamWithPost: 2000 to connect and 5000 waiting
   * for data.
   */
  private int timeoutConnection = 2000;
  private int timeoutSocket = 5000;
  
  static {
    // Runs once when the class loads; the native methods below throw UnsatisfiedLinkError if the
    // library is missing.
    System.loadLibrary("webmagazineslib-jni");
  }
  
  public WebSearchEngine(String szUrl) {
    this.szBaseUrl = szUrl;
    this.szDirectoryListUrl = szUrl;
    
    initJniInf();
  }
  
  public JFillStatus searchAllBooksList(JItemList listBook) {
    return fillAllBooksList(szDirectoryListUrl, listBook);
  }
  
  public JFillStatus searchAndSaveBooksList(JItemList listBook, String szDir) {
    return fillAndSaveBooksList(szDirectoryListUrl, listBook, szDir);
  }
  
  public JFillStatus searchRefClassList(String szDir, JItemList listBook) {
    return fillRefClassList(szDir, listBook);
  }
  
  public JFillStatus searchRefList(String szDir, JItemList listBook) {
    return fillRefBooksList(szDir, listBook);
  }
  
  /**
   * Reads one chapter text from content.php. Line one is the title, and line two is the author
   * line when it contains the author marker; every remaining line becomes a paragraph followed by
   * a blank line. Errors, including a non-200 answer, propagate as IOException.
   */
  public JItemInf getWebBookContent(String szDir, String szFile) throws IOException {
    JItemInf item = new JItem();

    InputStream stream = null;
    // If http_get throws, there is no stream yet, so the finally block below is never entered.
    stream = http_get(this.contentUrl(szDir, szFile), stream);
    try {
      BufferedReader breader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
      
      item.setData("title", breader.readLine());
      String szAuthor = breader.readLine();
      StringBuilder btContent = new StringBuilder();
      
      // A chapter of a title alone has no author line, and gets an empty author and content.
      int nIndex = (szAuthor == null) ? -1 : szAuthor.indexOf("作者");
      if (nIndex >= 0) {
        // Keeps everything after the two-character marker, with ASCII and full-width colons
        // removed and spaces trimmed; a second line of the marker followed by ': X' gives author
        // 'X'.
        item.setData("author", szAuthor.substring(nIndex + 2).replace(":", "").replace("：", "").trim());
      } else {
        item.setData("author", "");
        // Here the second line is not an author line, so it starts the content.
        btContent.append((szAuthor == null) ? "" : szAuthor + "\n\n");
      }
      
      String szLine;
      while((szLine = breader.readLine()) != null) {
        Log.d("FIL_MESSAGE", szLine);
        btContent.append(szLine + "\n\n");
      }
      
      item.setData("content", btContent.toString());
    } finally {
      stream.close();
    }
    
    return item;
  }
  
  public JFillStatus searchVideoNews(String szUrl, JItemList list) {
    return JFillStatus.fill_sucess;
  }
  
  public JFillStatus searchSlideNews(String szUrl, JItemList list) {
    return JFillStatus.fill_sucess;
  }
  
  /**
   * An image GET with its own 1000 ms connect and read timeouts. The body is returned whatever the
   * status code, the caller must close it, and exceptions propagate.
   */
  public InputStream loadImageFromUrl(String url)
      throws ClientProtocolException, IOException {
    final HttpParams httpParameters = new BasicHttpParams();

    HttpConnectionParams.setConnectionTimeout(httpParameters, 1000);
    HttpConnectionParams.setSoTimeout(httpParameters, 1000);
    DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
    HttpGet httpGet = new HttpGet(url);
    HttpResponse response = httpclient.execute(httpGet);
    HttpEntity entity = response.getEntity();
    return entity.getContent();
  }

  /**
   * Downloads the JSON directory and appends one item per entry through ParserBookList. Items
   * parsed before a failure stay in listBook even when fill_error is returned.
   */
  public JFillStatus fillAllBooksList(String szUrl, JItemList listBook) {
    JFillStatus status;
    
    InputStream stream = null;
    stream = loadHttpStreamWithGet(szUrl, stream);

    if (stream == null) {
      status = JFillStatus.http_link_error;
    } else {
      try {
        BufferedReader istream = new BufferedReader(new InputStreamReader(stream, "utf-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = istream.readLine()) != null) {
          // Lines are joined without their line breaks, which JSON parsing does not need.
          sb.append(line);
        }

        stream.close();
        ParserBookList(listBook, sb.toString());
        
        status = JFillStatus.fill_sucess;
      } catch (Exception e) {
        Log.e("FIL_MESSAGE", "Fail to convert net stream!");
        closeStream(stream);
        status = JFillStatus.fill_error;
      }
    }
    
    return status;
  }
  
  /**
   * Works like fillAllBooksList, but after a successful parse it also stores the raw body as
   * list.json in szDir, creating the directory first. The file is written only when parsing
   * succeeded, and any parse, directory or write failure gives fill_error.
   */
  public JFillStatus fillAndSaveBooksList(String szUrl, JItemList listBook, String szDir) {
    JFillStatus status;
    
    InputStream stream = null;
    stream = loadHttpStreamWithGet(szUrl, stream);

    if (stream == null) {
      status = JFillStatus.http_link_error;
    } else {
      try {
        BufferedReader istream = new BufferedReader(new InputStreamReader(stream, "utf-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = istream.readLine()) != null) {
          sb.append(line);
        }

        stream.close();
        ParserBookList(listBook, sb.toString());
        
        File dir = new File(szDir);
        if ( ! dir.isDirectory()) {
          dir.mkdirs();
        }
        //write to file
        File book = new File(szDir, "list.json");
        FileOutputStream fos = new FileOutputStream(book);
        try {
          fos.write(sb.toString().getBytes());
          fos.flush();
        } finally {
          fos.close();
        }
        
        status = JFillStatus.fill_sucess;
      } catch (Exception e) {
        Log.e("FIL_MESSAGE", "Fail to convert net stream!");
        closeStream(stream);
        status = JFillStatus.fill_error;
      }
    }
    
    return status;
  }
  
  /**
   * Expects an object whose list array holds objects with title, dir, num, pub and img. A missing
   * key throws JSONException and stops the loop, and items added before it remain.
   */
  public void ParserBookList(JItemList listBook, String str) throws JSONException {
    JSONObject jsonObject = new JSONObject(str);
    JSONArray jsonArray = jsonObject.getJSONArray("list");
    
    for(int i = 0; i < jsonArray.length(); i++){
      JItem item = new JItem();
      JSONObject json_obj = (JSONObject) jsonArray.opt(i);
      
      item.setData("title", json_obj.getString("title"));
      item.setData("dir", json_obj.getString("dir"));
      item.setData("num", json_obj.getString("num"));
      item.setData("pub", json_obj.getString("pub"));
      item.setData("img", json_obj.getString("img"));
      
      listBook.add(item);
    }
  }
  
  /**
   * Reads the class list file 0.txt from szDir. Each non-blank line of the form 'number space
   * title' with a number above zero becomes an item with title and charpter_num: '3 Spring' gives
   * charpter_num 3 and title 'Spring'. Lines without a space, or with a number of zero or less,
   * are skipped.
   */
  public JFillStatus fillRefClassList(String szDir, JItemList listBook) {
    JFillStatus status;
    
    InputStream stream = null;
    stream = loadHttpStreamWithGet(this.contentUrl(szDir, "0.txt"), stream);
    
    if (stream == null) {
      status = JFillStatus.http_link_error;
    } else {
      try {
        BufferedReader breader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        // Only the first line can carry a byte order mark; left in place it would sit before the
        // first number and make Integer.valueOf throw.
        String szReadLine = JTextUtils.parserBOM(breader.readLine());
        
        while(szReadLine != null) {
          Log.d("FIL_MESSAGE", szReadLine);
          
          if (szReadLine.trim().length() > 0) {
            int nSplit = szReadLine.indexOf(' ');
            if (nSplit != -1) {
              JItem item = new JItem();
              
              String szCharpterNum = szReadLine.substring(0, nSplit);
              // A first token that is not a number throws NumberFormatException, which ends the
              // whole read with fill_error.
              if (szCharpterNum != null && Integer.valueOf(szCharpterNum) > 0) {
                item.setData("title", szReadLine.substring(nSplit + 1));
                item.setData("charpter_num", Integer.valueOf(szCharpterNum));
                
                listBook.add(item);
              }
            }
          }
          
          szReadLine = breader.readLine();
        }
        
        stream.close();
        status = JFillStatus.fill_sucess;
      } catch (Exception e) {
        Log.e("FIL_MESSAGE", "Fail to convert net stream!" + e.toString());
        closeStream(stream);
        status = JFillStatus.fill_error;
      }
    }
    
    return status;
  }
  
  /**
   * Reads the chapter list file list.txt from szDir. Each non-blank line is a chapter title,
   * numbered from 1 over non-blank lines only, with file name number plus .txt; for lines 'A',
   * blank, 'B', the line B gets charpter_id 2 and file_name '2.txt'.
   */
  public JFillStatus fillRefBooksList(String szDir, JItemList listBook) {
    JFillStatus status;
    
    InputStream stream = null;
    stream = loadHttpStreamWithGet(this.contentUrl(szDir, "list.txt"), stream);
    
    if (stream == null) {
      status = JFillStatus.http_link_error;
    } else {
      try {
        BufferedReader breader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
        String szReadLine;
        int nCharpter = 1;
        
        while((szReadLine = breader.readLine()) != null) {
          Log.d("FIL_MESSAGE", szReadLine);
          
          if (szReadLine.trim().length() > 0) {
            JItem item = new JItem();
            
            item.setData("charpter_id", nCharpter);
            item.setData("file_name", nCharpter + ".txt");
            item.setData("title", szReadLine);
            
            listBook.add(item);
            ++nCharpter;
          }
        }
        
        stream.close();
        status = JFillStatus.fill_sucess;
      } catch (Exception e) {
        Log.e("FIL_MESSAGE", "Fail to convert net stream!");
        closeStream(stream);
        status = JFillStatus.fill_error;
      }
    }
    
    return status;
  }
  
  /**
   * The stream argument is not read; the returned stream is the response body. An answer other
   * than 200 throws IOException.
   */
  protected InputStream http_get(String szPath, InputStream stream) throws IOException {
    final HttpParams httpParameters = new BasicHttpParams();
    
    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
    HttpGet httpGet = new HttpGet(szPath);
    HttpResponse response = httpclient.execute(httpGet);
    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
      throw new IOException("http status - " + response.getStatusLine());
    }
    HttpEntity entity = response.getEntity();
    
    return entity.getContent();
  }
  
  /**
   * Turns any failure of http_get, including a non-200 answer, into a log line. Every caller
   * passes null, so a null result then means no connection.
   */
  protected InputStream loadHttpStreamWithGet(String szUrl, InputStream stream) {
    try {
      stream = this.http_get(szUrl, stream);
    } catch (Exception e) {
      Log.e("FIL_MESSAGE", "Fail to establish http connection! " + e.toString());
    }

    return stream;
  }
  
  /**
   * Closes a response stream whose read failed; a failed close adds nothing to that failure.
   */
  private void closeStream(InputStream stream) {
    try {
      stream.close();
    } catch (IOException e) {
      Log.e("FIL_MESSAGE", "Fail to close http stream! " + e.toString());
    }
  }
  
  /**
   * A POST with no body and the instance timeouts; unlike http_get it does not check the status
   * code. On any exception it logs and returns the stream argument unchanged.
   */
  protected InputStream LoadHttpStreamWithPost(String szUrl, InputStream stream) {
    try {
      final HttpParams httpParameters = new BasicHttpParams();
      
      HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
      HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
      
      DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
      HttpPost httppost = new HttpPost(szUrl);
      
      HttpResponse response = httpclient.execute(httppost);
      HttpEntity entity = response.getEntity();
      
      stream = entity.getContent();
    } catch (Exception e) {
      Log.e("FIL_MESSAGE", "Fail to establish http connection! " + e.toString());
    }

    return stream;
  }
  
  /**
   * Appends content.php to the base URL and lets the native overload build the request for dir and
   * file.
   */
  public String contentUrl(String dir, String file) {
    return contentUrl(this.szBaseUrl + "content.php", dir, file);
  }

  /**
   * Uses the same pattern with image.php for a single file name.
   */
  public String imageUrl(String file) {
    return imageUrl(this.szBaseUrl + "image.php", file);
  }
  
  public native boolean initJniInf();
  public native String contentUrl(String url, String dir, String file);
  public native String imageUrl(String url, String file);
}
