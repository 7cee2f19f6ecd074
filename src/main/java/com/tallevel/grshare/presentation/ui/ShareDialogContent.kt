package com.tallevel.grshare.presentation.ui

import android.content.ContentValues
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallevel.grshare.ConfigParser
import com.tallevel.grshare.Share
import com.tallevel.grshare.presentation.ui.components.ShareButton

/**
 * One button per configured network, in the order of the config. The button id is the position of
 * its socialName in ConfigParser.TAGS_SHARE, which is also the Share.SHARE_ code and the ICON_IDS
 * index; unknown names get no button. The folder button (SHARE_MYFOLDER) goes last when asked for.
 * While a share is running the buttons are disabled and a progress indicator covers them.
 */
@Composable
fun ShareDialogContent(
    isLoading: Boolean,
    showFolder: Boolean,
    onShareClick: (Int) -> Unit,
    sharedButtons: List<ContentValues>,
) {
    Box(contentAlignment = Alignment.Center) {
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            sharedButtons.forEach { button ->
                val name = button.getAsString(ConfigParser.KEY_NAME)
                val id = ConfigParser.TAGS_SHARE.indexOfFirst { it.equals(name, true) }
                if (id >= 0) {
                    ShareButton(
                        buttonId = id,
                        isEnabled = !isLoading,
                        description = name,
                        onShareClick = onShareClick
                    )
                }
            }
            if (showFolder) {
                ShareButton(
                    buttonId = Share.SHARE_MYFOLDER,
                    isEnabled = !isLoading,
                    description = "mi carpeta",
                    onShareClick = onShareClick
                )
            }
        }
        if (isLoading) {
            CircularProgressIndicator()
        }
    }
}
