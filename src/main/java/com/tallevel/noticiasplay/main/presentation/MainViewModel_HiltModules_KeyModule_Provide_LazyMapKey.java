/*
 * Stores MainViewModel's qualified name as the string form of its lazy map key; the typed field
 * keeps the class referenced.
 */
package com.tallevel.noticiasplay.main.presentation;

public final class MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    static MainViewModel keepFieldType;
    public static String lazyClassKeyName = "com.tallevel.noticiasplay.main.presentation." +
            "MainViewModel";
}
