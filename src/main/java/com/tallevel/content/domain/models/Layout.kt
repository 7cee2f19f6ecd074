/*
 * Converts raw integer codes into the Measurement, Design and ContentType enums, each through a
 * when lookup whose else branch catches any unlisted value. toMeasurement needs a non-null Int;
 * the other two also take null, which falls to else.
 */
package com.tallevel.content.domain.models

//Mapper method from Int to Measurements
fun Int.toMeasurement() = when(this){
    // Codes 1 through 8 follow Measurement's declaration order, so 6 gives TWO_BY_TWO, while 0, 9
    // or a negative value gives NO_SHOW.
    1 -> Measurement.ONE_BY_ONE
    2 -> Measurement.ONE_ROW_TWO_COLUMNS
    3 -> Measurement.TWO_ROWS_ONE_COLUMN
    4 -> Measurement.ONE_ROW_THREE_COLUMNS
    5 -> Measurement.BANNER
    6 -> Measurement.TWO_BY_TWO
    7 -> Measurement.TWO_ROWS_THREE_COLUMNS
    8 -> Measurement.THREE_ROWS_TWO_COLUMNS
    else -> Measurement.NO_SHOW
}

// Mapper method from Int? to Designs
fun Int?.toDesign() = when (this) {
    // Design codes are sparse, so a nearby value such as 11 or 102 is unlisted and yields UNKNOWN,
    // as null does.
    10 -> Design.HEADER
    12 -> Design.OPINION_HEADER
    30 -> Design.LIST
    40 -> Design.CXENSE_ELEMENT
    100 -> Design.MAIN_ELEMENT
    101 -> Design.MAIN_ELEMENT_LARGE
    103 -> Design.MAIN_ELEMENT_LMV
    104 -> Design.MAIN_ELEMENT_LU
    106 -> Design.RAIL_WIDGET_CXENSE
    110 -> Design.PHOTO_NOTE
    120 -> Design.SECONDARY_ELEMENT
    122 -> Design.SECONDARY_ELEMENT_CARTOON
    123 -> Design.SECONDARY_ELEMENT_LMV
    124 -> Design.SECONDARY_ELEMENT_LU
    130 -> Design.OPINION_ELEMENT
    134 -> Design.OPINION_COVER
    140 -> Design.RAIL
    141 -> Design.STAR_BLOCK
    142 -> Design.RAIL_HEADERS
    143 -> Design.RAIL_CXENSE
    144 -> Design.SLIDER
    150 -> Design.INCLUDE
    160 -> Design.VIDEO_TV_MAIN
    170 -> Design.VIDEO_TV_PROGRAM
    180 -> Design.VIDEO_TV
    190 -> Design.BREAKING_NEWS
    191 -> Design.BREAKING_MOURNFUL
    else -> Design.UNKNOWN
}

// Mapper method from Int? to ContentTypes
fun Int?.toContentType() = when (this) {
    // Codes run 1 to 12 without gaps, then jump, so 106 gives CXENSE_RAIL but 105 gives UNKNOWN.
    1 -> ContentType.ARTICLE
    2 -> ContentType.VIDEO
    3 -> ContentType.GALLERY
    4 -> ContentType.AUDIO
    5 -> ContentType.AD
    6 -> ContentType.RAIL
    7 -> ContentType.WEB_CONTENT
    8 -> ContentType.OPINION
    9 -> ContentType.HEADER
    10 -> ContentType.STAR_BLOCK
    11 -> ContentType.SLIDER
    12 -> ContentType.SLIDER_REELS
    100 -> ContentType.AIR
    101 -> ContentType.CXENSE
    106 -> ContentType.CXENSE_RAIL
    190 -> ContentType.BREAKING_NEWS
    206 -> ContentType.RAIL_PERSONALIZE
    207 -> ContentType.WIDGET_PERSONALIZE
    else -> ContentType.UNKNOWN
}
