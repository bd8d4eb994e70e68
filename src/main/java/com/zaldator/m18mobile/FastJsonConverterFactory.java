/*
 * Plugs fastjson into Retrofit: response bodies are parsed into the declared type, and request
 * objects are written as UTF-8 JSON.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/** Reads and writes the server's JSON with fastjson. Raw ResponseBody results pass through. */
public class FastJsonConverterFactory extends Converter.Factory {
  private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=UTF-8");

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    if (type == ResponseBody.class) {
      // Returning null leaves a raw ResponseBody to another converter, so it reaches the caller
      // unparsed.
      return null;
    }
    return body -> {
      try {
        return JSON.parseObject(body.string(), type);
      } finally {
        // The body is closed even when parsing throws.
        body.close();
      }
    };
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, Retrofit retrofit) {
    return value -> RequestBody.create(JSON_TYPE, JSON.toJSONBytes(value));
  }
}
