package app.session;

import android.content.Context;

/**
 * Each get() builds a new Config from the context, name and size providers.
 */
public final class ConfigFactory implements w1.b_2 {
  private final e5.a_2 contextProvider;

  private final e5.a_2 nameProvider;

  private final e5.a_2 sizeProvider;

  public ConfigFactory(e5.a_2 contextProvider, e5.a_2 nameProvider, e5.a_2 sizeProvider) {
    this.contextProvider = contextProvider;
    this.nameProvider = nameProvider;
    this.sizeProvider = sizeProvider;
  }

  public static ConfigFactory create(e5.a_2 contextProvider, e5.a_2 nameProvider, e5.a_2 sizeProvider) {
    return new ConfigFactory(contextProvider, nameProvider, sizeProvider);
  }

  public static Config newConfig(Context context, String name, int size) {
    return new Config(context, name, size);
  }

  @Override
  public Config get() {
    // The size provider must yield a non-null Integer, because it is unboxed to int and null would
    // throw NullPointerException.
    return newConfig((Context)contextProvider.get(), (String)nameProvider.get(), (Integer)sizeProvider.get());
  }
}
