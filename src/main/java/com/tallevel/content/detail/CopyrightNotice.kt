package com.tallevel.content.detail

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.ui.R
import java.util.Calendar
import java.util.Locale

/**
 * Spanish (Mexico) locale used for the calendar year lookup.
 */
val LOCALE_MX = Locale("es", "MX")

@Composable
fun CopyrightNotice(
    modifier: Modifier = Modifier
) {
    // Remembered, so the year is read once per composition and does not change while the notice
    // stays composed.
    val currentYear = remember { 
        Calendar.getInstance(LOCALE_MX).get(Calendar.YEAR).toString() 
    }
    
    // Parts are separated by single spaces.
    val copyrightText = stringResource(R.string.copyright) + " " + 
                       currentYear + " " + 
                       stringResource(R.string.company)

    Text(
        text = copyrightText,
        modifier = modifier
            .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 15.dp),
        color = LocalDetailColors.current.detailTextSecondary,
        fontSize = 11.sp,
        fontWeight = FontWeight.Light,
        fontFamily = FontFamily.SansSerif
    )
}
