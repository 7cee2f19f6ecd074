package com.tallevel.noticiasplay.nav
