/*
 * Registers MenuViewModel in two Dagger map multibindings that use a lazy class key. BindsModule
 * puts the MenuViewModel instance into a map of ViewModel, and KeyModule puts a constant true into
 * a boolean map under the same key.
 */
package com.tallevel.noticiasplay.menu.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MenuViewModel_HiltModules {
    private MenuViewModel_HiltModules() {
    }

    @Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        /**
         * Has no body: Dagger supplies the MenuViewModel binding wherever a ViewModel map entry
         * for this key is requested.
         */
        @Binds
        @IntoMap
        @LazyClassKey(MenuViewModel.class)
        public abstract ViewModel binds(MenuViewModel vm);
    }

    @Module
    public static final class KeyModule {
        private KeyModule() {
        }

        /**
         * The value is always true, so only the key's presence in the boolean map matters.
         */
        @Provides
        @IntoMap
        @LazyClassKey(MenuViewModel.class)
        public static boolean provide() {
            return true;
        }
    }
}
