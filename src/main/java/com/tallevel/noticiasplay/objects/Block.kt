/*
 * Collects the item indexes of a grid block together with one code per index, plus row and column
 * spans that start at 1x1. Codes are appended as decimal text in insertion order and read back as
 * one Int.
 */
package com.tallevel.noticiasplay.objects

class Block {
    var blockCode: Int
    var index: Int
    var rowSpan: Int
    var colSpan: Int

    private val sbCode = StringBuilder()
    val lstIndex: MutableList<Int>

    init {
        blockCode = 0
        index = 0
        this.rowSpan = 1
        this.colSpan = 1
        this.lstIndex = ArrayList<Int>()
    }

    /**
     * Skips an index that is already present, so its code is not appended twice.
     */
    fun addIndexAndCode(newIndex: Int, code: Int) {
        for (idx in lstIndex) {
            if (idx == newIndex) return
        }
        lstIndex.add(newIndex)
        sbCode.append(code)
    }


    /**
     * Parses the concatenated codes, e.g. codes 1, 0, 2 give 102. Throws NumberFormatException
     * when nothing was added or the digits exceed Int range.
     */
    val intCode: Int
        get() {
            val strCode = sbCode.toString()


            return strCode.toInt()
        }

    fun increaseColSpan() {
        this.colSpan++
    }

    /**
     * Prints e.g. "Block 1x2: items[3,4,]", with a comma after each index.
     */
    override fun toString(): String {
        val show = StringBuilder()
        show.append("Block ").append(this.rowSpan).append("x").append(this.colSpan).append(
            ": items["
        )
        for (idx in lstIndex) {
            show.append(idx).append(",")
        }
        show.append("]")
        return show.toString()
    }
}
