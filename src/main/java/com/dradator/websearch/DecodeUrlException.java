/*
 * A checked exception that carries only a message.
 */
package com.dradator.websearch;

public class DecodeUrlException extends Exception {
  private static final long serialVersionUID = -6544560679916608595L;

  public DecodeUrlException(String msg) {
    super(msg);
  }
}
