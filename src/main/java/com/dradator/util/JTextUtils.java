/*
 * Removes a leading UTF-8 byte order mark from a line of text read from a downloaded file.
 */
package com.dradator.util;

import java.io.UnsupportedEncodingException;

public class JTextUtils {

  public static String parserBOM(String line) throws UnsupportedEncodingException {
    byte[] byteBuf = line.getBytes();

    // strip a leading UTF-8 byte order mark
    if (byteBuf.length >= 3 && byteBuf[0] == (byte) 0xef && byteBuf[1] == (byte) 0xbb
        && byteBuf[2] == (byte) 0xbf) {
      // Only the bytes after the three-byte mark are decoded.
      return new String(byteBuf, 3, byteBuf.length - 3, "UTF-8");
    }
    
    return line;
  }
}
