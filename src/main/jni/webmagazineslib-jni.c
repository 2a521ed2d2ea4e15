/*
 * webmagazineslib-jni: builds the magazine server's content and image URLs for
 * com.dradator.websearch.WebSearchEngine.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* Joins the strings of parts[0..count-1] and hands the result back as a Java string. */
static jstring joinParts(JNIEnv *env, jstring parts[], const char *separators[], int count) {
  const char *texts[4];
  size_t length = 1;
  for (int i = 0; i < count; i++) {
    texts[i] = (*env)->GetStringUTFChars(env, parts[i], NULL);
    length += strlen(separators[i]) + strlen(texts[i]);
  }
  char *buffer = malloc(length);
  buffer[0] = '\0';
  for (int i = 0; i < count; i++) {
    strcat(buffer, separators[i]);
    strcat(buffer, texts[i]);
    (*env)->ReleaseStringUTFChars(env, parts[i], texts[i]);
  }
  jstring result = (*env)->NewStringUTF(env, buffer);
  free(buffer);
  return result;
}

JNIEXPORT jboolean JNICALL
Java_com_dradator_websearch_WebSearchEngine_initJniInf(JNIEnv *env, jobject self) {
  return JNI_TRUE;
}

/* <url>?dir=<dir>&file=<file> */
JNIEXPORT jstring JNICALL
Java_com_dradator_websearch_WebSearchEngine_contentUrl(JNIEnv *env, jobject self, jstring url,
                                                       jstring dir, jstring file) {
  jstring parts[] = {url, dir, file};
  const char *separators[] = {"", "?dir=", "&file="};
  return joinParts(env, parts, separators, 3);
}

/* <url>?file=<file> */
JNIEXPORT jstring JNICALL
Java_com_dradator_websearch_WebSearchEngine_imageUrl(JNIEnv *env, jobject self, jstring url,
                                                     jstring file) {
  jstring parts[] = {url, file};
  const char *separators[] = {"", "?file="};
  return joinParts(env, parts, separators, 2);
}
