/*
 * Lets code outside Hilt constructor injection obtain the singleton VideoCacheRepository binding
 * provided by Module.
 */
package com.tallevel.grdroid.videocache

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
internal interface VideoCacheEntryPoint {
    fun videoCacheRepository(): VideoCacheRepository
}
