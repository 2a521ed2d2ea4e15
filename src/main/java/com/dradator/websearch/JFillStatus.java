/*
 * Outcome codes that the fill and search methods of WebSearchEngine return.
 */
package com.dradator.websearch;

public enum JFillStatus {
  fill_sucess,
  fill_error,
  fill_not_data,
  http_link_error,
  redirct_error, 
  open_db_failed
}
