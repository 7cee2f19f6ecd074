package com.tallevel.content

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Shows [content] in a fresh activity under Robolectric and lets the main looper settle. */
fun showContent(content: @Composable () -> Unit): ComponentActivity {
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    activity.setContent { content() }
    idleMain()
    return activity
}

fun idleMain() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

/** Every view under [root] of type [T], depth first. */
inline fun <reified T : View> findViews(root: View): List<T> = allViews(root).filterIsInstance<T>()

fun allViews(root: View): List<View> =
    listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { allViews(root.getChildAt(it)) } else emptyList()
