/*
 * Declares an empty Dagger module for the video player package.
 */
package com.tallevel.grdroid.video_player

@dagger.Module
internal class Module
