/*
 * Holds the layout and colour settings for one item in a column-based layout. Each layout width
 * from 1 to 5 columns has its own position and size code. getSizeByCols passes a size code to
 * getCompoundSize, which packs row and column spans into one byte. getColSpan and getRowSpan then
 * unpack that byte. The contentType constructor picks a style id and, for some types, one size for
 * every width.
 */
package com.tallevel.content.domain.objects

import android.util.Log
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class HubInfo : Serializable{
     var index:Int = 0

     var contentType:Int=0
     /**
      * Style id kept by the no-arg constructor and by any contentType the other constructor does
      * not list.
      */
     var styleId:Int=104
     var styleName: String? = null
     var style: Style? = null
     var size:Int=1
     var color: String? = null
     var textColor: String? = null

     /**
      * Position for one column; posA to posD serve 2 to 5 columns, as getPosByCols reads them.
      */
     var pos:Int =-1
     var posA:Int =0
     var posB:Int =0
     var posC:Int =0
     var posD:Int =0

     /**
      * Size codes for 2 to 5 columns. One column has no field here and always gets size 1.
      */
     var sizeA:Int =1
     var sizeB:Int =1
     var sizeC:Int =1
     var sizeD:Int =1

     /**
      * Each starts as its own (0, 0) instance because DEFAULT builds a new Size on every read.
      */
     var compactSize:Size =Size.DEFAULT
     var regularSize:Size =Size.DEFAULT
     var bigSize:Size = Size.DEFAULT

     var flexStyleType:Int? =null
     var compactMainNoteType:Int? =null
     var compactSecondaryNoteType:Int? =null
     var bigMainNoteType:Int? =null
     var bigSecondaryNoteType:Int? =null

    /**
     * Destaca el color de fondo para un cxense-microcard
     */
    var backgroundColor: String? = null

    /**
     * Destaca el color de texto para un Cxense-microcard
     */
    var textColorHeader: String? = null


    /**
     * Separador del cxense
     */
    var separatorLineColor: String? = null

    /**
     * text color de una sección para cxense
     */
    var sectionTextColor: String? = null

    /**
     * text color de un título para cxense
     */
    var titleTextColor: String? = null


    /**
     * text color de fecha para cxense
     */
    var dateTextColor: String? = null

    /**
     * color de fondo de la fecha
     */
    var dateBackgroundColor: String? = null

    var headerContentColor: String? = null

    /**
     * text color del autor
     */
    var authorContentColor: String? = null
    var columnContentColor: String? = null
    var titleContentColor: String? = null
    var summaryContentColor: String? = null

    /**
     * Color de borde; los valores nulos o vacíos se ignoran
     */
     var borderColor: String? = "#000000"
        set(value) {
            // The initial value is non-null and null is never assigned, so borderColor is never
            // null.
            if (value != null && value != "") {
                field = value
            }
        }

     /**
      * Any other width, including 0 or a negative number, logs a warning and falls back to pos.
      */
     fun getPosByCols(cols:Int):Int{
        when(cols){
            1-> return pos
            2-> return posA
            3-> return posB
            4-> return posC
            5-> return posD
            else-> {Log.w(TAG, "getPosByCols(): unknown cols: $cols, using default pos"); return pos;}
        }
    }

     /**
      * Width 1 has no size field, so it takes the else branch: it logs a warning and returns 1,
      * like any unknown width.
      */
     fun getSizeByCols(cols:Int):Int{
        when(cols){
            2-> return sizeA
            3-> return sizeB
            4-> return sizeC
            5-> return sizeD
            else-> {
                Log.w(TAG, "getSizeByCols(): unknown cols: $cols, using default size"); return 1;}
        }
    }

     /**
      * Example: with cols 3 and sizeB 7, getCompoundSize(7) gives 35 (0x23), so the column span is
      * 3; getRowSpanByCols gives 2.
      */
     fun getColSpanByCols(cols:Int):Int{
        return getColSpan(getCompoundSizeByCols(cols))
    }
     fun getRowSpanByCols(cols:Int):Int{
        return getRowSpan(getCompoundSizeByCols(cols))
    }

     private fun getCompoundSizeByCols(cols:Int):Int{
        return getCompoundSize(getSizeByCols(cols))
    }

     /**
      * Covers only the 2- to 5-column layouts; pos-style one-column sizing has no field to set.
      */
     fun  setAllSizes(size:Int){
        sizeD=size
        sizeC=size
        sizeB=size
        sizeA=size
    }

     /**
      * Unlike setAllSizes, this also sets the one-column value.
      */
     fun setAllPos(pos:Int){
        posD=pos
        posC=pos
        posB=pos
        posA=pos
        this.pos=pos
    }

    /**
     * True while borderColor holds black, whether it was never set or was set to "#000000"
     * explicitly.
     */
    fun hasDefaultBkgColor():Boolean{
        return "#000000" == borderColor
    }

    data class Size(var width:Int,var height : Int) : Serializable{
        companion object{
            /**
             * getInt throws JSONException when either key is missing or not a number, so a partial
             * size is never returned; the (0, 0) default comes back instead.
             */
            fun fromJson(jsonObject: JSONObject):Size{
                return try{ //si no tiene valor devuelve el default
                    val w = jsonObject.getInt("width")
                    val h= jsonObject.getInt("height")
                    Size(w,h)
                }catch (e:JSONException){
                    DEFAULT
                }
            }

            /**
             * This is a getter, not a stored value: each read makes a new Size, so changing one
             * result's width or height cannot alter another.
             */
            val DEFAULT:Size
                get() = Size(0, 0)
        }
    }

    constructor()

    /**
     * Types not listed keep styleId 104 and size 1. Size 5 maps to compound 16 (0x10), which gives
     * row span 1 and column span 0.
     */
    constructor(contentType: Int){
        when(contentType){
            2, 3, 7->{
                styleId = 120
            }
            100->{
                styleId = 1
                setAllSizes(5)
            }
            101->{
                styleId = 40
            }
            6->{
                styleId = 140
                setAllSizes(5)
            }
            8->{
                styleId = 130
            }
            9->{
                styleId = 10
                setAllSizes(5)
            }
        }
    }

    companion object{
         val TAG:String= "HubInfo"

        const val COLOR_BLACK:String="#000000"

        const val TYPE_OPINION=130
        const val TYPE_SECUNDARIA=120
        const val TYPE_CXENSE=40
        const val TYPE_TV=170
        const val TYPE_TV_PROGRAMA=180
        const val TYPE_HEADER = 10

        const val ID_STYLE_AIR=1
        const val ID_STYLE_CXENSE=TYPE_CXENSE
        const val ID_STYLE_HEADER = TYPE_HEADER
        const val ID_STYLE_INCLUDE = 150
        const val ID_SIZE_1xN = 5
        const val ID_STYLE_RIEL = 140

        /**
         * Each compound size keeps the row span in the high nibble and the column span in the low
         * nibble: 50 is 0x32, which is three rows by two columns.
         */
        private const val SIZE_1x1 = 17
        private const val SIZE_1xN = 16
        private const val SIZE_2x2 = 34
        private const val SIZE_2x1 = 33
        private const val SIZE_2x3 = 35
        private const val SIZE_3x2 = 50
        private const val SIZE_1x2 = 18
        private const val SIZE_1x3 = 19
        private const val COL_MASK = 0x0F

        private const val ROW_MASK = 0xF0

        @JvmStatic
         fun getCompoundSize(idSize:Int):Int{
            return when(idSize){
                1->SIZE_1x1
                5->SIZE_1xN
                2->SIZE_1x2
                4->SIZE_1x3
                3->SIZE_2x1
                6->SIZE_2x2
                7->SIZE_2x3
                8->SIZE_3x2
                else-> {
                    Log.w(TAG, "getCompoundSize(): unknown idSize: $idSize, using default size 1x1"); return SIZE_1x1;
                }
            }
        }

        @JvmStatic
         fun getColSpan(compoundSize:Int):Int{
            return compoundSize and COL_MASK
        }

        @JvmStatic
         fun getRowSpan(compoundSize:Int):Int{
            // Infix calls share one precedence and run left to right, so the mask applies before
            // the shift: 35 and 0xF0 is 32, and shifting right by 4 gives 2.
            return compoundSize and ROW_MASK shr 4
        }
    }

}
