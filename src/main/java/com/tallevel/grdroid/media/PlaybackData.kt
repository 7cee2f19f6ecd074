package com.tallevel.grdroid.media

import android.os.Parcel
import android.os.Parcelable

import com.tallevel.grdroid.log.Log

import java.util.ArrayList

/**
 * A [Parcelable] to be used for notifying playback state
 */

class PlaybackData() : Parcelable {

    /**
     * The playback state constant, written and read by the parcel.
     */
    var state = 0
    var currentIndex = 0
    var currentTime = 0
    var totalTime = 0
    var lstAudios: ArrayList<Audio>? = null

    /**
     * Reads must follow the write order in writeToParcel: state, index, current time, total time, list.
     */
    constructor(src: Parcel) : this() {
        state = src.readInt()
        currentIndex = src.readInt()
        currentTime = src.readInt()
        totalTime = src.readInt()
        // A list written as null reads back as an empty list, not null.
        lstAudios = ArrayList()
        src.readList(lstAudios, Audio::class.java.classLoader)
    }

    companion object{
        /**
         * A safety check to see if both lists contain the same audios
         * @param lstAudios1 The first list
         * @param lstAudios2 The second list
         * @return True if both collections contain the same audios
         */
        @JvmStatic
        fun verifySamePlaylist(lstAudios1: ArrayList<Audio>?, lstAudios2: ArrayList<Audio>?): Boolean{
            var isSameData = true
            // Quick check for null/not equal size
            if(lstAudios1?.size != lstAudios2?.size || lstAudios1 == null || lstAudios2 == null) {
                isSameData = false
            }else{
                // Check content
                for(i in 0 until lstAudios1.size){
                    // Only urlAudio is compared, position by position, so reordering counts as a
                    // different playlist.
                    if(lstAudios1[i]?.urlAudio != lstAudios2[i]?.urlAudio){
                        isSameData = false
                        break
                    }
                }
            }
            return isSameData
        }

        @JvmField val CREATOR: Parcelable.Creator<PlaybackData> = object : Parcelable.Creator<PlaybackData> {
            override fun createFromParcel(source: Parcel): PlaybackData {
                // A malformed parcel yields a fresh default instance instead of throwing.
                try{
                    return PlaybackData(source)
                }catch (ex: Exception){
                    Log.e("PlaybackData", "createFromParcel() ${ex.message}")
                    return PlaybackData()
                }
            }
            override fun newArray(size: Int): Array<PlaybackData?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun getPlaylistSize(): Int {
        return if(lstAudios != null) lstAudios!!.size else 0
    }

    fun getCurrentAudio(): Audio?{
        lstAudios?.let{
            // Throws when currentIndex is outside the list.
            return it[currentIndex]
        }
        return null
    }

    fun getCanSkipPrev(): Boolean{
        lstAudios?.let {
            // For example, with size 3 and index 0 this is false. With index 1 it is true.
            if (it.size > 1 && currentIndex > 0) {
                return true
            }
        }
        return false
    }

    fun getCanSkipNext(): Boolean {
        lstAudios?.let {
            // For example, with size 3 this is true for index 0 or 1 and false for index 2. A
            // one-item list is always false.
            if (it.size > 1 && currentIndex < it.size - 1) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true when the state indicates that the source data is currently loaded and ready to play.
     * Returns state >= 2 && state <= 5
     * @return boolean
     */

    fun getHasActiveState(): Boolean {
        // The range is inclusive, so states 2, 3, 4 and 5 are active.
        return state >= 2 && state <= 5
    }

    /**
     * Verify the PlaybackData state given an state constant
     * @return boolean. True if the state field is the same as the state given
     */

    fun isState(state: Int): Boolean{
        return this.state == state
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(state)
        dest.writeInt(currentIndex)
        dest.writeInt(currentTime)
        dest.writeInt(totalTime)
        dest.writeList(lstAudios)
    }

    override fun describeContents(): Int {
        return 0
    }

}
