/*
 * Stores MenuViewModel's qualified name as the string form of its lazy map key; the typed field
 * keeps the class referenced.
 */
package com.tallevel.noticiasplay.menu.presentation;

public final class MenuViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
    static MenuViewModel keepFieldType;
    public static String lazyClassKeyName = "com.tallevel.noticiasplay.menu.presentation." +
            "MenuViewModel";
}
