/*
 * Registers MainViewModel in two Dagger map multibindings that use a lazy class key. BindsModule
 * puts the MainViewModel instance into a map of ViewModel, and KeyModule puts a constant true into
 * a boolean map under the same key.
 */
package com.tallevel.noticiasplay.main.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MainViewModel_HiltModules {
    private MainViewModel_HiltModules() {
    }

    @Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        /**
         * Has no body: Dagger supplies the MainViewModel binding wherever a ViewModel map entry
         * for this key is requested.
         */
        @Binds
        @IntoMap
        @LazyClassKey(MainViewModel.class)
        public abstract ViewModel binds(MainViewModel vm);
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
        @LazyClassKey(MainViewModel.class)
        public static boolean provide() {
            return true;
        }
    }
}
