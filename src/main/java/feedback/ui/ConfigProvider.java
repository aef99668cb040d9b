/*
 * Supplies a new ThemeAdapter on each get(), wrapping the theme ThemeResolver resolves from
 * DialogThemeResources.DEFAULT_THEME. The result is null-checked by checkNotNullFromProvides.
 */
package feedback.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.lifecycle.ThemeResolver;

import jf.DialogThemeResources;

public final class ConfigProvider implements Factory {
    public final ConfigModuleHolder module;

    public ConfigProvider(ConfigModuleHolder module) {
        this.module = module;
    }

    @Override
    public ThemeAdapter get() {
        return (ThemeAdapter) Preconditions.checkNotNullFromProvides(new ThemeAdapter(ThemeResolver.Companion.resolve(DialogThemeResources.DEFAULT_THEME)));
    }
}
