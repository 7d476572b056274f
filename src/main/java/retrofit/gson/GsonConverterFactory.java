/*
 * Connects Gson to Retrofit. For each body type Retrofit asks about, it looks up a Gson
 * TypeAdapter and wraps it in a request or response converter, all sharing the one Gson instance
 * given at creation. It never returns null, so it takes on every body type offered, unless Gson
 * throws while building an adapter. Annotations are ignored.
 */
package retrofit.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory {

  private final Gson gson;

  /**
   * Private, so instances come only from the two factory methods, which reject a null Gson.
   */
  private GsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  /** Create an instance using a default {@link Gson} instance for conversion. */
  public static GsonConverterFactory createDefault() {
    return create(new Gson());
  }

  /** Create an instance using {@code gson} for conversion. */
  public static GsonConverterFactory create(Gson gson) {
    // Failing here keeps a null Gson from surfacing later as a failure deep inside a request.
    if(gson == null) throw new NullPointerException("gson == null");
    return new GsonConverterFactory(gson);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(
                                                          Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit
  ) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new GsonRequestBodyConverter<>(gson, adapter);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(
                                                                    Type type,
                                                                    Annotation[] annotations,
                                                                    Retrofit retrofit
  ) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new GsonResponseBodyConverter<>(gson, adapter);
  }
}
