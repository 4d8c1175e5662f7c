package unnamed;

import android.content.Context;

/**
 * Factory that creates a {@link ComponentProvider} for a context.
 */
public interface ProviderFactory {
  /**
   * Create the provider.
   *
   * @param context the context to use
   * @return new provider instance
   */
  ComponentProvider createProvider(Context context);
}
