/*
 * Holds one audio item's id, title, text, audio URL and image URL. It can be copied from any
 * MediaAudio and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, because the strings are read back by position.
 */
package com.tallevel.grdroid.media

import android.os.Parcel
import android.os.Parcelable
import com.tallevel.grdroid.log.Log

class Audio: MediaAudio, Parcelable {
    override var id: String? = null
    override var title: String? = null
    override var text: String? = null
    override var urlAudio: String? = null
    override var urlImage: String? = null
    constructor()

    constructor(id: String?, title: String?, text: String?, urlAudio: String?, urlImage: String?) {
        this.id = id
        this.title = title
        this.text = text
        this.urlAudio = urlAudio
        this.urlImage = urlImage
    }

    constructor(mediaAudio: MediaAudio) {
        id = mediaAudio.id
        title = mediaAudio.title
        text = mediaAudio.text
        urlAudio = mediaAudio.urlAudio
        urlImage = mediaAudio.urlImage
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing either side alone would
     * put values into the wrong fields.
     */
    constructor(src: Parcel) {
        id = src.readString()
        title = src.readString()
        text = src.readString()
        urlAudio = src.readString()
        urlImage = src.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(text)
        dest.writeString(urlAudio)
        dest.writeString(urlImage)
    }

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        var CREATOR: Parcelable.Creator<Audio> = object : Parcelable.Creator<Audio> {
            // A read that throws is logged and replaced by an empty Audio with every field null,
            // so the receiver gets an object instead of an exception.
            override fun createFromParcel(source: Parcel): Audio {
                return try {
                    Audio(source)
                } catch (e: Exception) {
                    Log.e("Audio", "createFromParcel() " + e.message)
                    Audio()
                }
            }

            override fun newArray(size: Int): Array<Audio?> {
                return arrayOfNulls(size)
            }
        }
    }
}
