package com.allefen.automate.maps;

import com.allefen.automate.AutoMateApplication;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.inject.Provider;

/** Takes an object from the app's own Dagger graph: the component's provider for that type. */
public final class Graph {
  private Graph() {}

  public static <T> T get(Class<T> type) {
    Object component = ((AutoMateApplication) RuntimeEnvironment.getApplication()).getAppComponent();
    for (Field field : component.getClass().getDeclaredFields()) {
      Type generic = field.getGenericType();
      if (generic instanceof ParameterizedType
          && ((ParameterizedType) generic).getActualTypeArguments()[0] == type) {
        try {
          field.setAccessible(true);
          return type.cast(((Provider<?>) field.get(component)).get());
        } catch (IllegalAccessException e) {
          throw new AssertionError(e);
        }
      }
    }
    throw new AssertionError("No provider for " + type);
  }
}
