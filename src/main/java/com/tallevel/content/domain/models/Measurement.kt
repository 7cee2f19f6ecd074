/*
 * Lists the size categories an integer layout code maps to, with NO_SHOW for unknown codes.
 */
package com.tallevel.content.domain.models

enum class Measurement {
    ONE_BY_ONE,
    ONE_ROW_TWO_COLUMNS,
    TWO_ROWS_ONE_COLUMN,
    ONE_ROW_THREE_COLUMNS,
    BANNER,
    TWO_BY_TWO,
    TWO_ROWS_THREE_COLUMNS,
    THREE_ROWS_TWO_COLUMNS,
    NO_SHOW
}
