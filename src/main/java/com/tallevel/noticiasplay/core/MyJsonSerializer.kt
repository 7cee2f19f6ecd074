package com.tallevel.noticiasplay.core

import kotlinx.serialization.json.Json

/**
 * The app's JSON reader for config values: keys the DTOs don't name are skipped.
 */
val myJsonSerializer: Json = Json { ignoreUnknownKeys = true }
