package com.tallevel.testing

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Plays the system's part for one of the app's bound services, as a device does: creates [cls] and
 * answers the app's bindService for it (media3's controllers and browsers bind with
 * MediaSessionService.SERVICE_INTERFACE and the service's component) with the service's own binder.
 * Robolectric binds nothing by itself: an unanswered bind connects a null component and binder.
 */
fun <T : Service> answerBinds(app: Application, cls: Class<T>): ServiceController<T> {
    val controller = Robolectric.buildService(cls).create()
    val name = ComponentName(app, cls)
    val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(name)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, controller.get().onBind(intent))
    return controller
}
