/*
 * Describes a layout block as a row and column count plus an orientation, and can nest child
 * blocks to form a tree; getInfoByCode builds preset blocks from an integer code.
 */
package com.tallevel.noticiasplay.objects

class BlockInfo {
    var orientation = 0
    var rows = 0
    var cols = 0
    var childs: MutableList<BlockInfo>? = null

    internal constructor()
    internal constructor(rows: Int, cols: Int) {
        this.rows = rows
        this.cols = cols
    }

    /**
     * The list is created lazily, so a null list and an empty list both mean there are no
     * children.
     */
    fun hasChilds() = childs != null && !childs.isNullOrEmpty()

    fun addChild(child: BlockInfo) {
        if (childs == null)
            childs = ArrayList()
        childs?.add(child)
    }

    fun print(space: String) {
        childs?.forEach { it.print("$space\t") }
    }

    companion object {
        const val TAG = "BlockInfo"
        const val HORIZONTAL = 2
        const val VERTICAL = 1

        /**
         * Any code not listed falls back to a 1x1 block.
         */
        fun getInfoByCode(code: Int) =
            when (code) {
                5 -> BlockInfo(1, 0)
                4 -> BlockInfo(1, 3)
                3 -> BlockInfo(2, 1)
                7 -> BlockInfo(2, 3)
                2 -> BlockInfo(1, 2)
                6 -> BlockInfo(2, 2)
                8 -> BlockInfo(3, 2)
                else -> BlockInfo(1, 1)
            }
    }
}
