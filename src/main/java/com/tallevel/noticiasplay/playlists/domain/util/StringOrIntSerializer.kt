/*
 * Converts a JSON value that may arrive either as a quoted string or as a bare integer into the
 * StringOrInt sealed type, and back again. Serialization writes whichever primitive the variant
 * holds. Deserialization inspects the raw JSON element, so it only works with kotlinx JSON
 * decoding.
 */
package com.tallevel.noticiasplay.playlists.domain.util

import com.tallevel.noticiasplay.playlists.domain.models.StringOrInt
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

object StringOrIntSerializer : KSerializer<StringOrInt> {
    /**
     * The schema declares a string primitive, even though IntValue is written out as a number.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("StringOrInt", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: StringOrInt) {
        when (value) {
            is StringOrInt.StringValue -> encoder.encodeString(value.value)
            is StringOrInt.IntValue -> encoder.encodeInt(value.value)
        }
    }

    /**
     * Example: "7" yields StringValue("7") and 7 yields IntValue(7). An unquoted non-integer such
     * as 7.5, a null, an object or array, or a non-JSON decoder falls into no valid branch and
     * throws.
     */
    override fun deserialize(decoder: Decoder): StringOrInt {
        val jsonElement = (decoder as? JsonDecoder)?.decodeJsonElement()

        return if (jsonElement?.jsonPrimitive?.isString == true) {
            StringOrInt.StringValue(jsonElement.jsonPrimitive.content)
        } else {
            StringOrInt.IntValue(jsonElement!!.jsonPrimitive.int)
        }
    }
}
