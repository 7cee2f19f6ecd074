/*
 * Form snapshot; null fields were never edited, unlike empty strings.
 */
package com.tallevel.noticiasplay.report_comment

data class ReportCommentState(
    val articleTitle: String = "",
    val name: String? = null,
    val email: String? = null,
    val comments: String? = null
)
