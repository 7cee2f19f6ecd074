package com.tallevel.grdroid.media

/**
 * An audio the playback controls can play: its id, texts, the audio url and the image url.
 * Audio is the Parcelable copy that travels to the playback service.
 */
interface MediaAudio {
    var id: String?
    var title: String?
    var text: String?
    var urlAudio: String?
    var urlImage: String?
}
