package com.tallevel.grdroid.cierre.api
