/*
 * Packs numbered rectangular blocks into an integer grid, then splits that grid back into a tree
 * of BlockInfo nodes. The three-argument constructor turns each digit of a code into a block size
 * and has addArea stamp the block's id at the first empty cell. generateInfo then cuts a mixed
 * grid into bands of rows or columns along borders that no block crosses. It copies each band with
 * getSubMatrix and recurses on the copy.
 */
package com.tallevel.noticiasplay.objects

class Matrix {
    private var rows = 0
    private var cols = 0
    /**
     * Starts as three rows of two cells, and the two-argument constructor leaves it that way;
     * getSubMatrix replaces it through setMatrix with a grid of the declared size.
     */
    private var cells = arrayOf(
        intArrayOf(2, 2),
        intArrayOf(3, 5),
        intArrayOf(4, 5)
    )

    constructor(rows: Int, cols: Int) {
        this.rows = rows
        this.cols = cols
    }

    constructor(code: Int, rows: Int, cols: Int) {
        cells = arrayOf(
            intArrayOf(2, 2),
            intArrayOf(3, 5),
            intArrayOf(4, 5)
        )
        this.rows = rows
        this.cols = cols
        cells = Array(rows) { IntArray(cols) }
        // Each digit of the code is one block; blocks are numbered from 1 by position
        val num = code.toString()
        var index = 0
        while (index < num.length) {
            // Each character must be a decimal digit. Code 12 places a block sized by code 1 with
            // id 1, then a block sized by code 2 with id 2.
            val binfo = BlockInfo.getInfoByCode(num[index].toString().toInt())
            val rows = binfo.rows
            val cols = binfo.cols
            index++
            addArea(rows, cols, index)
        }
        print()
    }

    /**
     * Fills areaRows by areaCols cells with id, starting at the first 0 cell in row-major order,
     * or at 0,0 if no cell is free. A block that runs past the grid edge throws. On an empty 2×4
     * grid, addArea(2, 2, 1) fills columns 0–1, then addArea(2, 2, 2) starts at (0, 2).
     */
    fun addArea(areaRows: Int, areaCols: Int, id: Int) {
        var isFree = false
        var iRow = 0
        var iCol = 0
        var i = 0
        while (i < rows && !isFree) {
            var j = 0
            while (j < cols && !isFree) {
                if (cells!![i][j] == 0) {
                    isFree = true
                    iRow = i
                    iCol = j
                }
                j++
            }
            i++
        }
        i = 0
        while (i < areaRows) {
            var j = 0
            while (j < areaCols) {
                cells!![i + iRow][j + iCol] = id
                j++
            }
            i++
        }
    }

    /**
     * rows and cols stay unchanged, so m must be at least rows by cols for the loops in the other
     * methods to stay in bounds.
     */
    fun setMatrix(m: Array<IntArray>) {
        cells = m
    }

    // Reads every cell; produces no output
    fun print() {
        var i = 0
        while (i < rows) {
            var j = 0
            while (j < cols) {
                val value = cells!![i][j]
                j++
            }
            i++
        }
    }

    /**
     * Bounds are inclusive, so rStart 1 and rEnd 2 give 2 rows. The values are copied into a new
     * array that this grid does not share.
     */
    fun getSubMatrix(rStart: Int, rEnd: Int, cStart: Int, cEnd: Int): Matrix {
        val rows = rEnd - rStart + 1
        val cols = cEnd - cStart + 1
        val subMatriz = Matrix(rows, cols)
        val mSM = Array(rows) { IntArray(cols) }
        var i = 0
        while (i < rows) {
            var j = 0
            while (j < cols) {
                mSM[i][j] = cells!![i + rStart][j + cStart]
                j++
            }
            i++
        }
        subMatriz.setMatrix(mSM)
        subMatriz.print()
        return subMatriz
    }

    /**
     * A grid holding one value becomes a leaf. Otherwise each split index i + 1 marks a border
     * between rows (vertical) or columns (horizontal) i and i + 1 with no equal pair across it.
     * Each band between splits becomes a child built by recursion.
     */
    fun generateInfo(): BlockInfo {
        val mInfo = BlockInfo(rows, cols)
        if (!sameValues()) {
            val orientation = findOrientation()
            mInfo.orientation = orientation
            var index: Int
            val iSplit = ArrayList<Int>()
            iSplit.add(0)
            if (orientation == ORIENTATION_VERTICAL) {
                var i = 0
                // Rows [1,1], [2,2], [2,2] give splits [0, 1]. Rows 0 and 1 differ in every column
                // while rows 1 and 2 match, so the children are row 0 and rows 1–2.
                while (i < rows - 1) {
                    var canSplit = false
                    var j = 0
                    while (j < cols) {
                        val v1 = cells!![i][j]
                        val v2 = cells!![i + 1][j]
                        if (v1 == v2) canSplit = true
                        j++
                    }
                    if (!canSplit) iSplit.add(i + 1)
                    i++
                }
                index = 0
                if (iSplit.size > 1) for (row in iSplit) {
                    val rMin = row
                    // ++index reads the next split, so a band ends just before it; the last band
                    // ends at rows - 1.
                    val rMax = (if (++index < iSplit.size) iSplit[index] else rows) - 1
                    val cMin = 0
                    val cMax = cols - 1
                    val subMatriz = getSubMatrix(rMin, rMax, cMin, cMax)
                    mInfo.addChild(subMatriz.generateInfo())
                }
            } else {
                var i = 0
                while (i < cols - 1) {
                    var canSplit = false
                    var j = 0
                    while (j < rows) {
                        val v1 = cells!![j][i]
                        val v2 = cells!![j][i + 1]
                        if (v1 == v2) canSplit = true
                        j++
                    }
                    if (!canSplit) iSplit.add(i + 1)
                    i++
                }
                index = 0
                for (col in iSplit) {
                    val rMin = 0
                    val rMax = rows - 1
                    val cMin = col
                    val cMax = (if (++index < iSplit.size) iSplit[index] else cols) - 1
                    val subMatriz = getSubMatrix(rMin, rMax, cMin, cMax)
                    mInfo.addChild(subMatriz.generateInfo())
                }
            }
        }
        return mInfo
    }

    fun sameValues(): Boolean {
        val value = cells!![0][0]
        var same = true
        var i = 0
        while (i < rows && same) {
            var j = 0
            while (j < cols && same) {
                if (value != cells!![i][j]) same = false
                j++
            }
            i++
        }
        return same
    }

    /**
     * Returns vertical when some row has equal first and last cells, else horizontal when some
     * column has equal top and bottom cells, else vertical. For example, [1,2], [1,2] is
     * horizontal because of column 0.
     */
    fun findOrientation(): Int {
        for (i in 0 until rows) {
            if (cells!![i][0] == cells!![i][cols - 1]) {
                return ORIENTATION_VERTICAL
            }
        }
        for (i in 0 until cols) {
            if (cells!![0][i] == cells!![rows - 1][i]) {
                return ORIENTATION_HORIZONTAL
            }
        }
        return ORIENTATION_VERTICAL
    }

    companion object {
        const val TAG = "Matrix"
        private const val ORIENTATION_VERTICAL = 1
        private const val ORIENTATION_HORIZONTAL = 2
    }
}
