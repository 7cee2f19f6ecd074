/*
 * Declares an empty class with no members or behavior.
 */
package com.tallevel.noticiasplay.menu.domain

class LeftMenuKt
