package com.dradator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the magazine web server, the download server and the author's app list server:
 * serves a data folder over HTTP on 127.0.0.1.
 *   <base>/                          - <base>/list.json
 *   <base>/content.php?dir=D&file=F  - the file F of publication D (the folder D of the data folder)
 *   <base>/image.php?file=F          - the image F of the data folder
 *   any other path                   - the file at that path, also for proxy-form requests
 * A file that isn't there answers 404.
 * Run: java stubs/server/com/dradator/stubs/JMagazineServer.java stubs/data 8765
 */
public class JMagazineServer {
  private final File root;
  private final HttpServer server;

  public JMagazineServer(File root, int nPort) throws IOException {
    this.root = root.getCanonicalFile();
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    URI uri = exchange.getRequestURI();
    String szPath = uri.getPath();
    Map<String, String> query = parseQuery(uri.getRawQuery());
    File file;
    if (szPath.endsWith("/")) {
      file = new File(root, szPath + "list.json");
    } else if (szPath.endsWith("/content.php")) {
      file = new File(new File(root, String.valueOf(query.get("dir"))), String.valueOf(query.get("file")));
    } else if (szPath.endsWith("/image.php")) {
      file = new File(root, String.valueOf(query.get("file")));
    } else {
      file = new File(root, szPath);
    }
    byte[] body;
    int nCode;
    if (file.isFile() && file.getCanonicalPath().startsWith(root.getPath() + File.separator)) {
      body = Files.readAllBytes(file.toPath());
      nCode = 200;
    } else {
      body = "Not Found".getBytes(StandardCharsets.UTF_8);
      nCode = 404;
    }
    exchange.sendResponseHeaders(nCode, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static Map<String, String> parseQuery(String szQuery) {
    Map<String, String> query = new HashMap<String, String>();
    if (szQuery != null) {
      for (String szPair : szQuery.split("&")) {
        int nSplit = szPair.indexOf('=');
        if (nSplit > 0) {
          query.put(URLDecoder.decode(szPair.substring(0, nSplit), StandardCharsets.UTF_8),
              URLDecoder.decode(szPair.substring(nSplit + 1), StandardCharsets.UTF_8));
        }
      }
    }
    return query;
  }

  public static void main(String[] args) throws IOException {
    JMagazineServer server = new JMagazineServer(new File(args[0]), Integer.parseInt(args[1]));
    System.out.println("magazine server on 127.0.0.1:" + server.getPort());
  }
}
