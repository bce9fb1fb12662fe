/*
 * Dagger factory that builds a new Config on every get() from three providers, casting their
 * untyped values to Context, String and int.
 */
package app.session;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConfigFactory implements Factory<Config> {
  private final Provider contextProvider;

  private final Provider nameProvider;

  private final Provider sizeProvider;

  public ConfigFactory(Provider contextProvider, Provider nameProvider, Provider sizeProvider) {
    this.contextProvider = contextProvider;
    this.nameProvider = nameProvider;
    this.sizeProvider = sizeProvider;
  }

  public static ConfigFactory create(Provider contextProvider, Provider nameProvider, Provider sizeProvider) {
    return new ConfigFactory(contextProvider, nameProvider, sizeProvider);
  }

  public static Config newConfig(Context context, String name, int size) {
    return new Config(context, name, size);
  }

  @Override
  public Config get() {
    // The size value is cast to Integer and unboxed to int, so a null from its provider throws
    // NullPointerException.
    return newConfig((Context)contextProvider.get(), (String)nameProvider.get(), (Integer)sizeProvider.get());
  }
}
