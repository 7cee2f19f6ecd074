/*
 * Holds the share component's display flags and its list of share actions, each identified by an
 * integer id.
 */
package com.tallevel.noticiasplay.detail.ui.components

data class ShareArticleComponentState(
    val expanded: Boolean = true,
    val isVertical: Boolean = false,
    val actions: List<ShareAction> = emptyList(),
    val visible: Boolean = true,
    val isLoading: Boolean = false
) {
    /**
     * Declared in the body, so it is mutable and left out of equals, hashCode, toString and copy;
     * every copy starts at false.
     */
    var expandedAtStartup: Boolean = false

    data class ShareAction(val actionId: Int)
}
