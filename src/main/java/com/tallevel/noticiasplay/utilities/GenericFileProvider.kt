/*
 * Declares an app-specific `FileProvider` subclass with no added behaviour.
 */
package com.tallevel.noticiasplay.utilities

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
