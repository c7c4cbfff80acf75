package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Adapts a {@link Call} with response type {@code R} into the type of {@code T}. Instances are
 * created by a {@link Factory}.
 */
public interface CallAdapter<R, T> {
  /**
   * Returns the value type that this adapter uses when converting the response body to a Java
   * object.
   */
  Type responseType();

  /**
   * Returns an instance of {@code T} which delegates to {@code call}.
   */
  T adapt(Call<R> call);

  /**
   * Creates {@link CallAdapter} instances.
   */
  abstract class Factory {
    /**
     * Returns a call adapter for the return type {@code returnType}.
     */
    public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

    /**
     * Delegates to Utils. For Call<? extends Foo>, index 0 yields Foo, the upper bound rather than
     * the wildcard.
     */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
      return Utils.getParameterUpperBound(index, type);
    }

    /**
     * Delegates to Utils. For example, List<String> yields List.class.
     */
    public static Class<?> getRawType(Type type) {
      return Utils.getRawType(type);
    }
  }
}
